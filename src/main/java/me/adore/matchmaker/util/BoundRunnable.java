package me.adore.matchmaker.util;

import me.adore.matchmaker.network.subscriber.ProgressListener;

/**
 * Holds a listener and an index so that HttpUtils.notifyProgress(task, index) can be posted later
 * as a plain Runnable.
 */
final class BoundRunnable implements Runnable {
	
	private final ProgressListener task;
	private final int index;
	
	private BoundRunnable(final ProgressListener task, int index) {
		this.task = task;
		this.index = index;
	}
	
	public static Runnable create(final ProgressListener task, int index) {
		return new BoundRunnable(task, index);
	}
	
	private static Runnable createInternal(final ProgressListener task, int index) {
		return new BoundRunnable(task, index);
	}
	
	@Override
	public void run() {
		HttpUtils.notifyProgress(task, index);
	}
}
