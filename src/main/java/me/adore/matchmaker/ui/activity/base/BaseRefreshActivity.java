/*
 * Adds pull-to-refresh to BaseActivity: initView finds the SwipeRefreshLayout with id
 * swipe_refresh, throws when the layout lacks it, and registers the activity as its refresh
 * listener. Subclasses load data in onRefresh and end the indicator with stopRefresh or
 * finishRefresh.
 */
package me.adore.matchmaker.ui.activity.base;

import android.os.Bundle;

import me.adore.matchmaker.R;
import me.adore.matchmaker.view.refresh.SwipeRefreshLayout;

public abstract class BaseRefreshActivity<TargetView> extends BaseActivity
		implements SwipeRefreshLayout.RefreshListener {
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// super runs first so the login check and EventBus registration happen before the lookup.
		super.initView(savedInstanceState);

		// 获取swipeRefreshLayout
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

		if (swipeRefreshLayout == null) {
			throw new IllegalStateException(
					getClass().getSimpleName()
							+ ":\u8981\u4f7f\u7528BaseRefreshActivity\uff0c\u5fc5\u987b\u5728\u5e03\u5c40\u91cc\u9762\u589e\u52a0id\u4e3a\u2018swipe_refresh\u2019\u7684SwipeRefreshLayout");
		}

		// 下拉刷新监听
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	/**
	 * 开始下拉刷新
	 */
	public void startRefresh() {
		// Guarded so a refresh already in progress is not restarted.
		if (!swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.startRefresh();
		}
	}

	/**
	 * 结束下拉刷新
	 */
	public void stopRefresh() {
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.resetState();
		}
	}

	/**
	 * 结束下拉刷新
	 *
	 * @param immediately
	 *            是否立即结束，否则按delayDuration完成刷新
	 */
	public void finishRefresh(long delayDuration, boolean immediately) {
		// immediately resets the indicator at once; otherwise setRefreshComplete is given
		// delayDuration, and only while a refresh is running.
		if (immediately) {
			stopRefresh();
		} else {
			if (swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshComplete(delayDuration);
			}
		}
	}

	/**
	 * 获得SwipeRefreshLayout
	 */
	public SwipeRefreshLayout getSwipeRefreshLayout() {
		// 先尝试从缓存里面获取，如果没有，则直接find View
		if (swipeRefreshLayout == null && !isDestroyed()) {
			// Falls back to a fresh lookup when called before initView; returns null if the view
			// is absent or the activity is destroyed.
			swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		}
		return swipeRefreshLayout;
	}

	@Override
	public abstract void onRefresh();

}
