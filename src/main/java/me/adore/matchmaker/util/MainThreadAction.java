/*
 * Action0 that runs its wrapped action on the main thread. It calls the action directly when
 * invoked there. Otherwise it posts the action to a new main-thread worker through WorkerAction,
 * which calls callAndUnsubscribe to run it and then release that worker.
 */
package me.adore.matchmaker.util;

import android.os.Looper;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

final class MainThreadAction implements Action0 {
	
	final Action0 action;
	
	MainThreadAction(Action0 action) {
		this.action = action;
	}
	
	@Override
	public void call() {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			action.call();
		} else {
			final Scheduler.Worker inner = AndroidSchedulers.mainThread().createWorker();
			inner.schedule(WorkerAction.create(action, inner));
		}
	}
	
	static void callAndUnsubscribe(final Action0 action, final Scheduler.Worker inner) {
		action.call();
		inner.unsubscribe();
	}
}
