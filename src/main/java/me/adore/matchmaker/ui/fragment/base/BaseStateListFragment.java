/*
 * Builds a RecyclerView list screen on BaseRefreshFragment and pairs the list with a
 * CommonStatusView for loading, empty and error states. onViewCreated looks up recycler_view and
 * state_view, then installs the layout manager, an optional decoration and the subclass's adapter,
 * and leaves pull-to-refresh disabled. beginRefresh uses the pull indicator when items are shown
 * and the full loading state when none are. onLoadComplete then updates both views and reopens the
 * isLoading gate.
 */
package me.adore.matchmaker.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public abstract class BaseStateListFragment<T extends HeaderFooterAdapter> extends BaseRefreshFragment implements LoadMoreAdapter.OnLoadMoreListener {

    protected T adapter;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected CommonStatusView statusView;
    /**
     * Set in beginRefresh and cleared only in onLoadComplete, so every refresh must end with
     * onLoadComplete, or later beginRefresh calls, retry clicks included, do nothing.
     */
    private boolean isLoading;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh stays off until the first onLoadComplete turns it back on.
        getRefreshLayout().setEnabled(false);
        recyclerView = findView(R.id.recycler_view);
        if (recyclerView == null) {
            // Each missing view is reported and the rest of the setup is skipped, leaving the
            // later fields null.
            ErrorReporter.reportIllegalState("要使用BaseStateListFragment，必须在布局里面增加id为‘recycler_view’的RecyclerView");
        } else {
            recyclerView.setLayoutManager(createLayoutManager());
            RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }
            statusView = findView(R.id.state_view);
            if (statusView == null) {
                ErrorReporter.reportIllegalState("要使用BaseStateListFragment，必须在布局里面增加id为‘state_view’的CommonStatusView");
            } else {
                // Retry turns pull off again and restarts loading; while isLoading is still set
                // the click has no effect.
                statusView.setOnRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRefreshLayout().setEnabled(false);
                        beginRefresh();
                    }
                });
                // Runs before any state view is inflated, so titles, icons or alwaysShowContent
                // set here are picked up when those views are first created.
                onStatusViewReady(statusView);
                adapter = createAdapter();
                if (adapter == null) {
                    ErrorReporter.reportIllegalState("要使用BaseStateListFragment，请在getAdapter返回你的Adapter");
                } else {
                    recyclerView.setAdapter(adapter);
                    if (adapter instanceof LoadMoreAdapter) {
                        ((LoadMoreAdapter) adapter).setOnLoadMoreListener(this);
                    }
                }
            }

        }
    }

    protected abstract void onStatusViewReady(CommonStatusView statusView);

    protected abstract T createAdapter();

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Cached so that scrollToPosition works on the same manager the RecyclerView was given.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(App.appContext, LinearLayoutManager.VERTICAL, false);
        }
        return layoutManager;
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void onLoadMore() {
    }

    protected final CommonStatusView getStatusView() {
        if (statusView == null && rootView != null) {
            statusView = findView(R.id.state_view);
        }
        return statusView;
    }

    protected final RecyclerView getRecyclerView() {
        if (recyclerView == null && rootView != null) {
            recyclerView = findView(R.id.recycler_view);
        }
        return recyclerView;
    }

    private int getItemCount() {
        // Paging lists count items through adapter.getItemCount(); other lists use
        // getDataItemCount().
        return isPaging() ? adapter.getItemCount() : adapter.getDataItemCount();
    }

    protected void showStatus(boolean hasData) {
        statusView.showDataState(getItemCount(), hasData);
    }

    protected abstract boolean isPaging();

    @Override
    public void beginRefresh() {
        if (!isLoading) {
            isLoading = true;
            // With items on screen the refresh layout's own indicator runs; with none, the status
            // view shows loading and onRefresh is called 200 ms later.
            if (getItemCount() > 0) {
                super.beginRefresh();
            } else {
                getRefreshLayout().setEnabled(false);
                statusView.showLoading();
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onLoadComplete(long resultSize, boolean isLastPage) {
        super.onLoadComplete(resultSize, isLastPage);
        showStatus(isLastPage);
        // Pull is re-enabled and the gate reopened only after the status view reflects the new
        // item count.
        getRefreshLayout().setEnabled(true);
        isLoading = false;
    }

    public void scrollToPosition(int index) {
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        if (layoutManager != null) {
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                if (null != recyclerView) {
                    // Example: with first visible item 40 and index 5, the list jumps straight to
                    // 5 and then smoothly scrolls to the top; with first visible item 3 it only
                    // smooth-scrolls to the top. Either way it ends at position 0.
                    int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                    if (firstVisiblePosition > index) {
                        createLayoutManager().scrollToPosition(index);
                        recyclerView.smoothScrollToPosition(0);
                    } else {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the layout manager from the RecyclerView. getRecyclerView only falls back to
        // findView while rootView still exists.
        getRecyclerView().setLayoutManager(null);
    }
}
