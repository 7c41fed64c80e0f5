/*
 * Turns the footer row into a load-more indicator driven by four states: idle, loading,
 * click-to-load and no-more. Scrolling down to the last row while idle, or clicking the footer
 * while in click-to-load, enters loading and calls the OnLoadMoreListener. The caller then ends
 * the load with loadComplete, finishLoadingAfter, showLoadFailed or showLoadEnd. The footer's
 * tv_title text and optional pb_loading bar mirror the current state.
 */
package me.adore.matchmaker.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import me.adore.matchmaker.R;
import me.adore.matchmaker.view.font.TextView;

/**
 * 具备LoadMore功能的Adapter
 */
public abstract class LoadMoreAdapter extends HeaderFooterAdapter {

    /**
     * loadComplete returns every state except no-more to idle. No-more is left only through
     * resetLoadMore or showLoadFailed, since loadComplete and finishLoadingAfter ignore it and
     * scrolling needs idle.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_CLICK_TO_LOAD = 2;
    private static final int STATE_NO_MORE = 3;
    // 可以自定义这些文字
    private String loadingText = "加载中...";
    private String clickToLoadText = "点击加载更多";
    private String noMoreText = "无更多数据";
    private TextView footerTextView;
    private ProgressBar footerProgressBar;
    private int loadState;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Set only by the scroll trigger, not by a footer click, so finishLoadingAfter after a
     * click-started load measures from the last scroll-started one; while still 0 the elapsed time
     * is large and completion is immediate.
     */
    private long lastLoadTime;//上次滑动到底部开始加载的时间

    public LoadMoreAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, R.layout.footer_refresh);
    }

    /**
     * @param footerViewResource 可以通过自定义加载页的方式来改变loading进度条的样式，loading文字的样式、提示语等。
     */
    public LoadMoreAdapter(Context context, RecyclerView recyclerView, @LayoutRes int footerViewResource) {
        super(context, recyclerView);
        initLoadMoreView(context, recyclerView, footerViewResource);
    }

    protected void initLoadMoreView(Context context, RecyclerView recyclerView, @LayoutRes int footerViewResource) {
        View view = LayoutInflater.from(context).inflate(footerViewResource, recyclerView, false);
        footerTextView = (TextView) view.findViewById(R.id.tv_title);
        footerProgressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        // Only the title is required; a layout without pb_loading works, because every
        // progress-bar access checks for null.
        if (footerTextView == null) {
            throw new IllegalStateException("自定义LoadingView必须提供tv_title的TextView");
        }
        setFooterView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks outside click-to-load, which showLoadFailed sets, are ignored, so a click
                // cannot start a second load.
                if (loadState == STATE_CLICK_TO_LOAD) {
                    startLoading();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only LinearLayoutManager and its subclasses are checked; with other layout
                // managers, scrolling never triggers a load.
                if (layoutManager instanceof LinearLayoutManager) {
                    int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // The bottom is reached when the value from findLastVisibleItemPosition()
                    // equals the last adapter position, the footer row. dy > 0 keeps layout passes
                    // with no downward scroll from triggering a load.
                    boolean isBottom = lastVisibleItem == getItemCount() - 1;
                    // Requiring idle blocks repeat triggers while a load runs or after no-more;
                    // the footerView check stops loading once removeFooter has cleared it.
                    if (isBottom && dy > 0 && loadState == STATE_IDLE && footerView != null) {
                        loadState = STATE_LOADING;
                        lastLoadTime = System.currentTimeMillis();
                        startLoading();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setClickToLoadText(String clickToLoadText) {
        this.clickToLoadText = clickToLoadText;
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    private void startLoading() {
        loadState = STATE_LOADING;
        footerTextView.setText(loadingText);
        if (footerProgressBar != null) {
            footerProgressBar.setVisibility(View.VISIBLE);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void loadComplete() {// 加载完成
        if (loadState != STATE_NO_MORE) {
            loadState = STATE_IDLE;
            // The title is cleared rather than set to a finished message; in no-more the end text
            // stays.
            footerTextView.setText("");
            if (footerProgressBar != null) {
                footerProgressBar.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 在delayMillis毫秒后调用loadComplete()方法
     * <p/>
     * 如果距离{@link #startLoading()}调用的时间已经大于了delayMillis毫秒，则直接调用loadComplete()方法
     *
     * @param delayMillis delayMillis毫秒
     */
    public void finishLoadingAfter(final long delayMillis) {
        if (loadState != STATE_NO_MORE) {
            // Example: with delayMillis 1000 and 300 ms since lastLoadTime, loadComplete is posted
            // to run after 700 ms; at 1200 ms it runs at once. The posted call checks the state
            // again when it runs, so a showLoadEnd in between keeps no-more.
            if (System.currentTimeMillis() - lastLoadTime < delayMillis) {// 还没到delayMillis毫秒
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadComplete();
                    }
                }, delayMillis - (System.currentTimeMillis() - lastLoadTime));
            } else {// 已经过了delayMillis毫秒
                loadComplete();
            }
        }
    }
    
    /**
     * 重置Loading状态，使得Loading条目显示为普通初始状态，即既不显示进度也不显示提示语
     */
    public void resetLoadMore() {
        // Unlike loadComplete, this also leaves no-more and click-to-load, so it re-enables scroll
        // loading after showLoadEnd.
        if (footerView != null) {
            loadState = STATE_IDLE;
            footerTextView.setText("");
            if (footerProgressBar != null) {
                footerProgressBar.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 显示加载结束，并设定加载结束时显示的提示语
     */
    public void showLoadEnd(@NonNull String text) {
        if (footerView != null) {
            loadState = STATE_NO_MORE;
            footerTextView.setText(text);
            if (footerProgressBar != null) {
                footerProgressBar.setVisibility(View.GONE);
            }
        }
    }
    
    public void showNoMore() {
        showLoadEnd(noMoreText);
    }
    
    public void updateFooterView() {
        // No-more shows noMoreText even when showLoadEnd set other text; the -1 branch leaves the
        // bar untouched for a state value outside the four.
        int visibility = View.GONE;//-1代表不修改，0代表VISIBLE，8代表GONE
        if (loadState == STATE_IDLE) {
            footerTextView.setText("");
        } else if (loadState == STATE_LOADING) {
            footerTextView.setText(loadingText);
            visibility = View.VISIBLE;
        } else if (loadState == STATE_CLICK_TO_LOAD) {
            footerTextView.setText(clickToLoadText);
        } else if (loadState == STATE_NO_MORE) {
            footerTextView.setText(noMoreText);
        } else {
            visibility = -1;
        }
        if (visibility != -1) {
            if (footerProgressBar != null) {
                footerProgressBar.setVisibility(visibility);
            }
        }
    }
    
    public void removeFooter() {
        // The footer still counts here, so getItemCount() - 1 is its adapter position; the safe
        // version would shift that index again when a header exists. Clearing footerView
        // afterwards also stops scroll loading.
        notifyItemRemoved(getItemCount() - 1);
        setFooterView(null);
    }
    
    public void showLoadFailed() {
        // Leaves loading so that a footer click can retry; scrolling does not retry, since it
        // needs idle.
        this.loadState = STATE_CLICK_TO_LOAD;
        footerTextView.setText(clickToLoadText);
        if (footerProgressBar != null) {
            footerProgressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public int getDataItemType(int position) {
        return super.getDataItemType(position);
    }
    
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
    
    @Override
    public int getFooterPosition() {
        // Reports the last row, the footer, so runEnterAnimation never animates it.
        return getItemCount() - 1;
    }
    
    /**
     * 加载更多监听器
     */
    public interface OnLoadMoreListener {
        /**
         * 用户滑到底部加载更多时回调方法
         */
        void onLoadMore();
    }
}
