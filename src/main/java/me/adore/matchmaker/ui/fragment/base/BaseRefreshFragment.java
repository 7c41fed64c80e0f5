/*
 * Adds pull-to-refresh to BaseFragment. Once the view exists, it finds the SwipeRefreshLayout with
 * id swipe_refresh and makes this fragment its listener. Subclasses implement onRefresh to fetch
 * data and report back through onLoadComplete, which either ends the refresh or marks it complete.
 */
package me.adore.matchmaker.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import me.adore.matchmaker.R;
import me.adore.matchmaker.listener.ErrorReporter;
import me.adore.matchmaker.view.refresh.SwipeRefreshLayout;

/**
 * 下拉刷新Fragment基类
 */
public abstract class BaseRefreshFragment extends BaseFragment implements SwipeRefreshLayout.RefreshListener {

    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = findView(R.id.swipe_refresh);
        // A missing layout is only reported and refreshLayout stays null; beginRefresh,
        // stopRefresh and onLoadComplete read it directly, so they need it present.
        if (refreshLayout == null) {
            ErrorReporter.reportIllegalArgument("要使用BaseRefreshFragment，必须在布局里面增加id为‘swipe_refresh’的SwipeRefreshLayout");
        } else {
            refreshLayout.setOnRefreshListener(this);
        }
    }

    public void beginRefresh() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.startRefresh();
        }
    }

    @Override
    public abstract void onRefresh();

    public void stopRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.resetState();
        }
    }

    public void onLoadComplete(long resultSize, boolean isLastPage) {
        // On the last page the layout is reset outright; otherwise a refresh still in progress is
        // completed with resultSize handed to the layout.
        if (isLastPage) {
            stopRefresh();
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshComplete(resultSize);
        }
    }

    public SwipeRefreshLayout getRefreshLayout() {
        if (refreshLayout == null && rootView != null) {
            refreshLayout = findView(R.id.swipe_refresh);
        }
        return refreshLayout;
    }
}
