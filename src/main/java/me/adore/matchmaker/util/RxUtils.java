/*
 * Moves work between the IO scheduler and the Android main thread. getTransformer hands out one
 * shared IoMainTransformer, which subscribes upstream on IO and delivers on the main thread.
 * runOnMainThread and runOffMainThread run an action inline when already on the wanted side.
 * Otherwise they schedule it on a new worker whose wrapper calls back here to run the action and
 * then unsubscribe that worker.
 */
package me.adore.matchmaker.util;

import android.os.Looper;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class RxUtils {
	
	public static Observable.Transformer transformer;
	
	public static <T> Observable.Transformer<T, T> getTransformer() {
		return getOrCreateTransformer();
	}
	
	private static <T> Observable.Transformer<T, T> getOrCreateTransformer() {
		// Lazily fills the public field; a race on first use only reassigns the same singleton
		// instance.
		return (transformer == null)
				? (transformer = IoMainTransformer.getInstance())
				: transformer;
	}
	
	static <T> Observable<T> subscribeIoObserveMain(Observable<T> observable) {
		return observable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}
	
	private static Subscription createSubscription(final Action0 action) {
		// The returned subscription runs the action on the main thread at the moment it is
		// unsubscribed.
		return Subscriptions.create(new MainThreadAction(action));
	}
	
	public static void runOnMainThread(final Action0 action) {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			action.call();
		} else {
			final Scheduler.Worker inner = AndroidSchedulers.mainThread().createWorker();
			inner.schedule(MainWorkerAction.create(action, inner));
		}
	}
	
	static void callAndUnsubscribeMain(final Action0 action, final Scheduler.Worker inner) {
		action.call();
		inner.unsubscribe();
	}
	
	public static void runOffMainThread(final Action0 action) {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			action.call();
		} else {
			final Scheduler.Worker inner = Schedulers.io().createWorker();
			inner.schedule(IoWorkerAction.create(action, inner));
		}
	}
	
	static void callAndUnsubscribeIo(final Action0 action, final Scheduler.Worker inner) {
		action.call();
		inner.unsubscribe();
	}
	
	private static <T> Observable<T> fromCallable(final Callable<T> callable) {
		// Each subscription calls the callable once and emits its result, and an exception becomes
		// onError; the composed transformer runs this on IO and delivers on the main thread.
		return Observable.create(new Observable.OnSubscribe<T>() {
			@Override
			public void call(final Subscriber<? super T> subscriber) {
				callAndEmit(subscriber);
			}
			
			public void callAndEmit(final Subscriber<? super T> subscriber) {
				try {
					subscriber.onNext(callable.call());
				} catch (final Exception e) {
					subscriber.onError(e);
				}
			}
		}).compose(getOrCreateTransformer());
	}
}
