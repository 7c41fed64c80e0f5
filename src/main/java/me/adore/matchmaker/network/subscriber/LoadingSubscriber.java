package me.adore.matchmaker.network.subscriber;

import me.adore.matchmaker.ui.activity.base.BaseActivity;

import rx.Subscriber;

/**
 * Shows the activity's loading dialog from the start of the request until it ends.
 */
public class LoadingSubscriber<T> extends ErrorHandlingSubscriber<T> {

    /**
     * Whether the loading dialog is shown; the one-argument constructor shows it.
     */
    private final boolean showLoading;

    public LoadingSubscriber(BaseActivity activity) {
        this(activity, true);
    }

    public LoadingSubscriber(BaseActivity activity, boolean showLoading) {
        super(activity);
        this.showLoading = showLoading;
    }

    @Override
    public void onStart() {
        // Runs on the subscribing thread, the main thread, before the request starts.
        if (showLoading) {
            activity.showLoading();
        }
    }

    @Override
    protected void onFinish(Subscriber<T> subscriber) {
        if (showLoading) {
            activity.hideLoading();
        }
        super.onFinish(subscriber);
    }
}
