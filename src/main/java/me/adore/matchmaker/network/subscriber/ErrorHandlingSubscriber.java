package me.adore.matchmaker.network.subscriber;

import java.io.IOException;

import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.LogUtil;
import me.adore.matchmaker.view.toast.Toaster;

import rx.Subscriber;

/**
 * Subscriber for a server request. A failed request shows an error toast: the server's message
 * for an error answer, a fixed text for a network failure. Either way the request ends in
 * onFinish.
 */
public class ErrorHandlingSubscriber<T> extends Subscriber<T> {

    protected final BaseActivity activity;

    public ErrorHandlingSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(T t) {
        LogUtil.d("onNext:%s", t);
    }

    @Override
    public void onCompleted() {
        onFinish(this);
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.logError(e, "request failed");
        // ApiService turns an error answer into an exception carrying the server's message.
        Toaster.showError(e instanceof IOException ? "网络不给力，请稍后重试" : e.getMessage());
        onFinish(this);
    }

    /**
     * Called once, after onCompleted or onError, with this subscriber, so subclasses can drop it
     * from the subscriptions they hold. Nothing is left to do here.
     */
    protected void onFinish(Subscriber<T> subscriber) {
    }
}
