/*
 * Singleton raw Transformer that passes any Observable to RxUtils.subscribeIoObserveMain, so
 * upstream work subscribes on IO and results arrive on the main thread.
 */
package me.adore.matchmaker.util;

import rx.Observable;

final class IoMainTransformer implements Observable.Transformer {
	private static final IoMainTransformer INSTANCE = new IoMainTransformer();
	
	private IoMainTransformer() {
	}
	
	public static Observable.Transformer getInstance() {
		return INSTANCE;
	}
	
	@Override
	public Object call(final Object o) {
		return RxUtils.subscribeIoObserveMain((Observable) o);
	}
}
