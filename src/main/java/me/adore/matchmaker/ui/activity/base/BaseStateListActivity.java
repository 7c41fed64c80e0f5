/*
 * Builds a list screen on the refresh base: initView finds the RecyclerView (recycler_view) and
 * CommonStatusView (state_view), installs the layout manager, an optional decoration and the
 * subclass adapter, and wires load-more when the adapter is a LoadMoreAdapter. A missing view or
 * null adapter reports an illegal state and stops setup early, leaving later fields null.
 * startRefresh and finishRefresh share the loading flag so one refresh runs at a time.
 * finishRefresh shows the status for the current data count and turns pull-to-refresh on.
 */
package me.adore.matchmaker.ui.activity.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.adore.matchmaker.App;
import me.adore.matchmaker.R;
import me.adore.matchmaker.ui.adapter.HeaderFooterAdapter;
import me.adore.matchmaker.ui.adapter.LoadMoreAdapter;
import me.adore.matchmaker.listener.ErrorReporter;
import me.adore.matchmaker.listener.HandlerUtils;
import me.adore.matchmaker.view.CommonStatusView;

public abstract class BaseStateListActivity<T extends HeaderFooterAdapter> extends BaseRefreshActivity<RecyclerView> implements
		LoadMoreAdapter.OnLoadMoreListener {
	protected RecyclerView recyclerView;
	protected T adapter;
	private LinearLayoutManager layoutManager;
	protected CommonStatusView statusView;

	/**
	 * True from startRefresh until finishRefresh; while set, further startRefresh calls do
	 * nothing.
	 */
	private boolean loading;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		// 默认关闭SwipeRefresh
		getSwipeRefreshLayout().setEnabled(false);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		if (recyclerView == null) {
			ErrorReporter.reportIllegalState("\u8981\u4f7f\u7528BaseStateListActivity\uff0c\u5fc5\u987b\u5728\u5e03\u5c40\u91cc\u9762\u589e\u52a0id\u4e3a\u2018recycler_view\u2019\u7684RecyclerView");
			return;
		}

		recyclerView.setLayoutManager(getLayoutManager());

		RecyclerView.ItemDecoration itemDecoration = getItemDecoration();

		if (itemDecoration != null) {
			recyclerView.addItemDecoration(itemDecoration);
		}

		// 获取空白view
		statusView = (CommonStatusView) findViewById(R.id.state_view);

		if (statusView == null) {
			ErrorReporter.reportIllegalState("\u8981\u4f7f\u7528BaseStateListActivity\uff0c\u5fc5\u987b\u5728\u5e03\u5c40\u91cc\u9762\u589e\u52a0id\u4e3a\u2018state_view\u2019\u7684CommonStatusView");
			return;
		}

		statusView.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                onRetryClick(v);
			}
		});

		setupStatusView(statusView);

		adapter = getAdapter();

		if (adapter == null) {
			ErrorReporter.reportIllegalState("\u8981\u4f7f\u7528BaseStateListActivity\uff0c\u8bf7\u5728getAdapter\u8fd4\u56de\u4f60\u7684Adapter");
			return;
		}

		recyclerView.setAdapter(adapter);

		if (adapter instanceof LoadMoreAdapter) {
			((LoadMoreAdapter) adapter).setOnLoadMoreListener(this);
		}

	}

    /**
     * Routes through this class's startRefresh, so an empty list shows the status view's loading
     * state instead of the pull indicator.
     */
    private void onRetryClick(View v) {
        getSwipeRefreshLayout().setEnabled(false);
        startRefresh();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
		if (layoutManager == null) {
			// Cached, so later calls, including scrollToPosition's type check, see the instance
			// the RecyclerView holds.
			layoutManager = new LinearLayoutManager(App.appContext, LinearLayoutManager.VERTICAL,
					false);
		}
		return layoutManager;
	}

	protected RecyclerView.ItemDecoration getItemDecoration() {
		return null;
	}

	protected abstract void setupStatusView(CommonStatusView statusView);

	protected abstract T getAdapter();

	/**
	 * 获得CommonStatusView
	 */
	protected final CommonStatusView getStatusView() {
		// 先尝试从缓存里面获取，如果没有，则直接find View
		if (statusView == null && !isDestroyed()) {
			statusView = (CommonStatusView) findViewById(R.id.state_view);
		}
		return statusView;
	}

	protected final RecyclerView getRecyclerView() {
		// 先尝试从缓存里面获取，如果没有，则直接find View
		if (recyclerView == null && !isDestroyed()) {
			recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		}
		return recyclerView;
	}

	private int getDataCount() {
		// Page mode counts every adapter item via getItemCount, otherwise getDataItemCount is
		// used; both need the adapter set in initView.
		return isPageMode() ? adapter.getItemCount() : adapter.getDataItemCount();
	}

	protected boolean isPageMode() {
		return false;
	}

	protected void showState(boolean immediately) {
		statusView.showDataState(getDataCount(), immediately);
	}

    @Override
    public void onLoadMore() {

    }

    @Override
	public void startRefresh() {
		if (!loading) {
			loading = true;

			// With data the pull indicator shows; with none, pull-to-refresh is disabled and the
			// status view shows loading.
			if (getDataCount() > 0) {
				super.startRefresh();
			} else {
				getSwipeRefreshLayout().setEnabled(false);
				statusView.showLoading();

				// 此时只需要显示加载框就ok了
				HandlerUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						onRefresh();
					}
				}, 200L);
			}

		}
	}

	@Override
	public void finishRefresh(long delayDuration, boolean immediately) {
        // Order matters: the indicator is stopped, the status view updated from the data count,
        // pull-to-refresh enabled, and only then may a new startRefresh begin.
        super.finishRefresh(delayDuration, immediately);
		showState(immediately);
		getSwipeRefreshLayout().setEnabled(true);
		loading = false;
	}

	/**
	 * Always ends by smooth-scrolling to the top; position only matters when the first visible
	 * item lies beyond it. Example: first visible 40, position 5, so it jumps to 5 and animates
	 * over the last five items only.
	 */
	protected void scrollToPosition(int position) {
		RecyclerView.LayoutManager layoutManager = getLayoutManager();
		if (layoutManager != null && layoutManager instanceof LinearLayoutManager
				&& recyclerView != null) {
			int fpos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
			if (fpos > position) {
				getLayoutManager().scrollToPosition(position);
				recyclerView.smoothScrollToPosition(0);
			}else {
                recyclerView.smoothScrollToPosition(0);
            }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and detaches the layout manager from the RecyclerView.
		getRecyclerView().setLayoutManager(null);
	}

}
