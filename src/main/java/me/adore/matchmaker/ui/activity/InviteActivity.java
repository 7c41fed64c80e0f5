/*
 * Paged list of users invited by the current user, built on the swipe-to-refresh list base. The
 * first focus starts a refresh. onRefresh loads page 1 and onLoadMore loads the page after
 * currentPage, both through loadPage. Its callback fills the shared users list, tells the adapter
 * to redraw, and ends the refresh or load-more state. currentPage moves forward before the request
 * and moves back if the request fails.
 */
package me.adore.matchmaker.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.AdoreUser;
import me.adore.matchmaker.model.response.ListResponse;
import me.adore.matchmaker.network.UserApi;
import me.adore.matchmaker.network.subscriber.ErrorHandlingSubscriber;
import me.adore.matchmaker.ui.activity.base.BaseStateListActivity;
import me.adore.matchmaker.ui.adapter2.InviteAdapter;
import me.adore.matchmaker.ui.adapter.HeaderFooterAdapter;
import me.adore.matchmaker.util.DeviceUtils;
import me.adore.matchmaker.view.CommonStatusView;
import me.adore.matchmaker.view.font.TextView;
import me.adore.matchmaker.view.decoration.divider.DividerBuilder;

import rx.Subscriber;

public class InviteActivity extends BaseStateListActivity {

    /**
     * Passed to the adapter in newAdapter; loadPage edits it in place and then calls refreshItems.
     */
    private List<AdoreUser> users = new ArrayList<>();
    private InviteAdapter inviteAdapter;
    /**
     * Pages are numbered from 1. Loading page 1 replaces the list; any later page appends to it.
     */
    private static int FIRST_PAGE = 1;
    private int currentPage = FIRST_PAGE;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void onFirstFocus() {
        super.onFirstFocus();
        super.startRefresh();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecyclerView();
    }

    /**
     * Each call builds a new adapter and stores it in inviteAdapter, which the load callbacks use.
     */
    @Override
    protected HeaderFooterAdapter getAdapter() {
        return newAdapter();
    }

    private void initRecyclerView() {
        getRecyclerView().setHasFixedSize(true);
        View titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTouchListener((v, event) -> onTitleBarTouch(v, event));
    }

    boolean onTitleBarTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // Scrolls on finger lift. The touch is consumed from its down on, or the lift would
            // never reach the title bar.
            scrollToPosition(10);
        }
        return true;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }


    protected InviteAdapter newAdapter() {
        inviteAdapter = new InviteAdapter(self, getRecyclerView(), users);
        return inviteAdapter;
    }

    @Override
    protected void setupStatusView(CommonStatusView statusView) {
        // Server and network errors show the same title and retry hint; the empty state has no
        // hint.
        statusView.setEmptyState("还没有邀请到的用户", null,
                -1);
        statusView.setServerErrorState("网络问题", "稍后点击重试",
                -1);
        statusView.setNetworkErrorState("网络问题", "稍后点击重试",
                -1);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerBuilder(self)
                .size(DeviceUtils.dpToPx(0.5F))
                .color(
                        getResources().getColor(R.color.line_gray))
                .build();
    }

    @Override
    public void onRefresh() {
        loadPage(FIRST_PAGE);
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    public void loadPage(final int page) {
        // The old page is kept so a failure can restore it. With currentPage 3, load-more requests
        // page 4; an error sets it back to 3, so the next load-more asks for page 4 again.
        final int lastPage = this.currentPage;
        this.currentPage = page;
        // Pages hold 10 users. The subscription is registered here and removed again in onFinish.
        addSubscription(UserApi.getInvitedUsers(page, 10,
                new ErrorHandlingSubscriber<ListResponse<AdoreUser>>(this) {
                    @Override
                    public void onNext(ListResponse<AdoreUser> t) {
                        onListLoaded(t);
                    }

                    public void onListLoaded(ListResponse<AdoreUser> response) {
                        super.onNext(response);
                        boolean error = false;

                        final List<AdoreUser> users = response.getList();
                        // A null list counts as success: the refresh or load-more state ends, but
                        // items and title stay as they were.
                        if (users == null) {
                            finishLoading(error);
                            return;
                        }
                        // The title shows the server's total count, not the number of loaded rows.
                        tvTitle.setText(getString(R.string.invite_user_title_num,response.getTotal()));

                        if (page == FIRST_PAGE) {

                            // A refresh replaces everything loaded before, so rows from earlier
                            // pages are dropped.
                            InviteActivity.this.users.clear();
                            InviteActivity.this.users.addAll(users);
                            inviteAdapter.refreshItems();
                            finishLoading(error);
                            inviteAdapter.resetLoadMore();

                        } else {

                            // An empty later page shows the end message; the list is still redrawn
                            // and loading ends normally.
                            if (users.size() == 0) {
                                inviteAdapter.showLoadEnd("没有更多了");
                            }

                            for (AdoreUser user : users) {
                                // Users already present, judged by AdoreUser.equals, are skipped,
                                // so a row that shifted onto the next page on the server is not
                                // shown twice.
                                if (!InviteActivity.this.users.contains(user)) {
                                    InviteActivity.this.users.add(user);
                                }
                            }

                            inviteAdapter.refreshItems();
                            finishLoading(error);

                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure on any page ends loading as an error, which restores
                        // currentPage.
                        finishLoading(true);
                    }

                    @Override
                    protected void onFinish(Subscriber subscriber) {
                        super.onFinish(subscriber);
                        removeSubscription(subscriber);
                    }

                    private void finishLoading(boolean error) {

                        if (error) {
                            currentPage = lastPage;
                        }

                        if (page == FIRST_PAGE) {
                            finishRefresh(error ? 0L : 500L, error);
                        } else if (error) {
                            inviteAdapter.showLoadFailed();
                        } else {
                            inviteAdapter.finishLoadingAfter(50L);
                        }
                    }
                }));
    }
}
