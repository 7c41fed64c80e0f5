/*
 * Base for the app's fragments. The final onCreateView runs beforeViewInflated, inflates
 * getLayoutId() into rootView, registers with the default EventBus if isEventBusEnabled() returns
 * true, then runs afterViewInflated. setUserVisibleHint drives onVisible and onInvisible, and
 * onVisible calls lazyLoad on its first run only. onDestroy undoes the EventBus registration and
 * unsubscribes the RxJava subscriptions gathered by addSubscription. The remaining methods forward
 * screen transitions to the hosting BaseActivity.
 */
package me.adore.matchmaker.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.adore.matchmaker.App;
import me.adore.matchmaker.R;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.StatusBarUtils;
import me.adore.matchmaker.listener.HandlerUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    public SparseArray views = new SparseArray();
    /**
     * Every subscription added here is unsubscribed and dropped in onDestroy(). removeSubscription
     * only forgets the subscription and does not unsubscribe it.
     */
    public List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Holds the inflated layout from onCreateView until onDestroyView nulls it. It stays null when
     * getLayoutId() is not positive, and findView dereferences it, so lookups must only run while
     * it is set.
     */
    public View rootView;
    protected boolean isShown;
    /**
     * Cleared after the first lazyLoad and never set back, so lazyLoad runs once per fragment
     * instance even if the view is destroyed and recreated.
     */
    protected boolean isFirstLoad = true;

    /**
     * 通过view的id获取对应的控件
     *
     * @param viewId viewId
     * @return view
     */
    protected final <T extends View> T findView(@IdRes int viewId) {
        // Unchecked cast: the type the caller expects must match the view's real class, or a
        // ClassCastException is thrown where the result is assigned.
        return (T) rootView.findViewById(viewId);
    }

    /**
     * View加载完成后操作
     */
    protected void afterViewInflated() {
    }

    /**
     * 增加订阅关系
     *
     * @param subscription subscription
     */
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * 移除订阅关系
     *
     * @param subscription subscription
     */
    public void removeSubscription(Subscription subscription) {
        subscriptions.remove(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration only happens in onCreateView when isEventBusEnabled() is true, so the check
        // avoids unregistering a fragment that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Entries that are already unsubscribed are skipped, and the list is then emptied so the
        // same subscriptions are not handled again.
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        subscriptions.clear();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable
                                    Bundle savedInstanceState) {
        beforeViewInflated();
        int layoutId = getLayoutId();
        // A layout id of zero or below skips inflation, so the method returns whatever rootView
        // already holds, which is null on a fresh instance.
        if (layoutId > 0) {
            rootView = inflater.inflate(layoutId, container, false);
        }
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        afterViewInflated();
        return rootView;
    }

    protected void beforeViewInflated() {
    }

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    public boolean isLazyLoad() {
        return false;
    }

    /**
     * While isAdded() is false, this reschedules itself every 100 ms through lazyLoadInternal. It
     * keeps doing so until getView() is non-null and isAdded() is true.
     */
    public void tryLazyLoad() {
        if (isAdded()) {
            onVisible();
        } else {
            // 尚未可见时，延迟100ms后重试
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lazyLoadInternal();
                }
            }, 100);
        }
    }

    private void lazyLoadInternal() {
        // If either condition fails it defers to tryLazyLoad, which calls onVisible right away
        // once the fragment is added, even if no view exists yet.
        if (getView() != null && isAdded()) {
            onVisible();
        } else {
            tryLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any call with false, or while isAdded() is false, counts as becoming invisible.
        if (isVisibleToUser && isAdded()) {
            tryLazyLoad();
        } else {
            onInvisible();
        }
    }

    protected void lazyLoad() {
    }

    public void onInvisible() {
        isShown = false;
    }

    protected void onVisible() {
        isShown = true;
        // Example: the first onVisible calls lazyLoad and clears the flag; every later onVisible
        // only sets isShown.
        if (isFirstLoad) {
            lazyLoad();
            isFirstLoad = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void applyTitleBarPadding(@Nullable
                             View view) {
        if (StatusBarUtils.isLightStatusBarSupported() && view != null) {
            StatusBarUtils.addStatusBarHeightToView(App.appContext, view);
        }
    }

    public void clearTransition() {
        // The host must be a BaseActivity or this cast throws ClassCastException; a null activity,
        // as on a detached fragment, is skipped. The other transition helpers follow the same
        // pattern.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.clearTransition();
        }
    }

    public void slideRightIn() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.slideRightIn();
        }
    }

    public void slideLeftIn() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.slideLeftIn();
        }
    }

    public void animateIn() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            // overridePendingTransition takes the entering animation first, then the exiting one:
            // the new screen fades down in while the current one holds still. It applies to the
            // transition just started, so call it right after startActivity or finish.
            activity.overridePendingTransition(R.anim.fade_down_in, R.anim.push_static);
        }
    }

    public void animateOut() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            // Mirror of animateIn: the screen underneath stays static while this one fades down
            // out.
            activity.overridePendingTransition(R.anim.push_static, R.anim.fade_down_out);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }
}
