/*
 * Action0 that binds an action to the IO worker it is scheduled on. When the worker runs it,
 * RxUtils.callAndUnsubscribeIo calls the action and then unsubscribes that worker, so each worker
 * serves a single run.
 */
package me.adore.matchmaker.util;

import rx.Scheduler;
import rx.functions.Action0;

final class IoWorkerAction implements Action0 {
	
	private final Action0 action;
	private final Scheduler.Worker inner;
	
	private IoWorkerAction(Action0 action, Scheduler.Worker inner) {
		this.action = action;
		this.inner = inner;
	}
	
	public static Action0 create(Action0 action, Scheduler.Worker inner) {
		return new IoWorkerAction(action, inner);
	}
	
	private static Action0 createInternal(Action0 action, Scheduler.Worker inner) {
		return new IoWorkerAction(action, inner);
	}
	
	@Override
	public void call() {
		RxUtils.callAndUnsubscribeIo(action, inner);
	}
}
