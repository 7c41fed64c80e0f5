/*
 * Action0 that binds an action to the main-thread worker MainThreadAction scheduled it on. When
 * run, MainThreadAction.callAndUnsubscribe calls the action and then unsubscribes that worker, so
 * each worker serves one run.
 */
package me.adore.matchmaker.util;

import rx.Scheduler;
import rx.functions.Action0;

final class WorkerAction implements Action0 {
	
	private final Action0 action;
	private final Scheduler.Worker inner;
	
	private WorkerAction(Action0 action, Scheduler.Worker inner) {
		this.action = action;
		this.inner = inner;
	}
	
	public static Action0 create(Action0 action, Scheduler.Worker inner) {
		return new WorkerAction(action, inner);
	}
	
	private static Action0 createInternal(Action0 action, Scheduler.Worker inner) {
		return new WorkerAction(action, inner);
	}
	
	@Override
	public void call() {
		MainThreadAction.callAndUnsubscribe(action, inner);
	}
}
