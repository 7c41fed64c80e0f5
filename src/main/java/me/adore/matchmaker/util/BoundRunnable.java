package me.adore.matchmaker.util;

import me.adore.matchmaker.network.subscriber.ProgressListener;

/**
 * Holds a listener and a progress so that HttpUtils.notifyProgress(listener, progress) can be
 * posted later as a plain Runnable.
 */
final class BoundRunnable implements Runnable {
	
	private final ProgressListener listener;
	private final int progress;
	
	private BoundRunnable(final ProgressListener listener, int progress) {
		this.listener = listener;
		this.progress = progress;
	}
	
	public static Runnable create(final ProgressListener listener, int progress) {
		return new BoundRunnable(listener, progress);
	}
	
	private static Runnable createInternal(final ProgressListener listener, int progress) {
		return new BoundRunnable(listener, progress);
	}
	
	@Override
	public void run() {
		HttpUtils.notifyProgress(listener, progress);
	}
}
