/*
 * A RelativeLayout that switches between a content view and lazily inflated loading, empty,
 * server-error and network-error views. It shows only the view for the current state, plus the
 * content when alwaysShowContent is set. Layout ids come from XML attributes with shared defaults.
 * Titles, subtitles and icons are kept in fields, and each state view is filled when first
 * inflated or when a setter runs. Callers use showLoading and showDataState; each show method
 * records status, then calls updateVisibility.
 */
package me.adore.matchmaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.adore.matchmaker.R;
import me.adore.matchmaker.util.NetworkUtils;
import me.adore.matchmaker.listener.ErrorReporter;
import me.adore.matchmaker.view.font.TextView;

/**
 * 页面状态view 默认支持五个状态：内容、Loading、空布局、请求失败状态、网络错误状态
 */
public class CommonStatusView extends RelativeLayout {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_SERVER_ERROR = 3;
    public static final int STATE_NETWORK_ERROR = 4;
    /**
     * Never assigned to status here; status starts at 0, which is STATE_CONTENT.
     */
    public static final int STATE_NONE = -1;

    /**
     * One params object is shared by every state view added through addView.
     */
    private final ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Each of these four stays null until its show method first inflates it; after that it is kept
     * and only its visibility changes.
     */
    private View emptyView;
    private View serverErrorView;
    private View networkErrorView;
    private View loadingView;
    private int status;
    /**
     * Read only when a state view is inflated, through bindRetry, so a listener set later does not
     * reach views already created.
     */
    private OnClickListener retryListener;

    /**
     * -1 means no content layout, and showContent then looks for a child with id content_view.
     */
    private int contentLayoutId;
    private int emptyLayoutId;
    private int serverErrorLayoutId;
    private int loadingLayoutId;
    private int networkErrorLayoutId;

    private String loadingTitle;

    private String emptyTitle;
    private String emptySubtitle;
    @DrawableRes
    private int emptyIcon;

    private String serverErrorTitle = "服务器出错";
    private String serverErrorSubtitle = "请稍后重试";
    private int serverErrorIcon;

    private String networkErrorTitle = "网络错误";
    private String networkErrorSubtitle = "请检查网络后重试";
    private int networkErrorIcon;

    public CommonStatusView(Context context) {
        this(context, null);
    }

    public CommonStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonStatusView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.loadingTitle = "加载中...";
        // -1 is the no-icon value for which fillStateView hides the image.
        this.emptyIcon = -1;
        this.serverErrorIcon = -1;
        this.networkErrorIcon = -1;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonStatusView, defStyle, 0);

        // Empty, server-error and network-error share common_state_view unless the XML overrides
        // them; loading has its own default layout.
        emptyLayoutId = a.getResourceId(R.styleable.CommonStatusView_emptyLayout, R.layout.common_state_view);
        serverErrorLayoutId = a.getResourceId(R.styleable.CommonStatusView_serverErrorLayout, R.layout.common_state_view);
        loadingLayoutId = a.getResourceId(R.styleable.CommonStatusView_loadingLayout, R.layout.common_loading_state_view);
        networkErrorLayoutId = a.getResourceId(R.styleable.CommonStatusView_networkErrorLayout, R.layout.common_state_view);
        contentLayoutId = a.getResourceId(R.styleable.CommonStatusView_contentLayout, -1);
        alwaysShowContent = a.getBoolean(R.styleable.CommonStatusView_alwaysShowContent, false);

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // inflater is only assigned here, so every show method needs onFinishInflate to have
            // run, outside edit mode, first.
            inflater = LayoutInflater.from(getContext());
            showContent();
        }
    }


    /**
     * 获取视图状态
     *
     * @return STATE_CONTENT or STATE_LOADING or STATE_EMPTY or STATE_SERVER_ERROR or STATE_NETWORK_ERROR
     */
    public int getViewStatus() {
        return status;
    }


    /**
     * Sets the click listener for the content refresh button
     *
     * @param listener The click listener that will be invoked when pressed.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    private boolean alwaysShowContent;

    /**
     * 是否无论什么状态都显示content
     *
     * @param alwaysShowContent true/false
     */
    public void setAlwaysShowContent(boolean alwaysShowContent) {
        this.alwaysShowContent = alwaysShowContent;
    }

    private final void showEmpty() {
        status = STATE_EMPTY;
        if (emptyView == null) {
            emptyView = inflater.inflate(emptyLayoutId, null);

            fillStateView(emptyView, emptyTitle, emptySubtitle, emptyIcon);
            bindRetry(emptyView);

            // Without a retry listener the view goes to index 0, below the existing children; with
            // one it is appended last and drawn above the rest.
            addView(emptyView, retryListener == null ? 0 : -1, matchParams);
        }
        updateVisibility(status);
    }

    private final void showServerError() {
        status = STATE_SERVER_ERROR;
        if (serverErrorView == null) {
            serverErrorView = inflater.inflate(serverErrorLayoutId, null);

            fillStateView(serverErrorView, serverErrorTitle, serverErrorSubtitle, serverErrorIcon);
            bindRetry(serverErrorView);

            addView(serverErrorView, retryListener == null ? 0 : -1, matchParams);
        }

        updateVisibility(status);
    }

    public final void showLoading() {
        status = STATE_LOADING;
        if (loadingView == null) {
            loadingView = inflater.inflate(loadingLayoutId, null);

            fillStateView(loadingView, loadingTitle, null, -1);

            // Loading always goes to the bottom of the stack and gets no retry binding.
            addView(loadingView, 0, matchParams);
        }
        updateVisibility(status);
    }

    private void showNetworkError() {
        status = STATE_NETWORK_ERROR;
        if (networkErrorView == null) {
            networkErrorView = inflater.inflate(networkErrorLayoutId, null);

            fillStateView(networkErrorView, networkErrorTitle, networkErrorSubtitle, networkErrorIcon);

            bindRetry(networkErrorView);

            addView(networkErrorView, retryListener == null ? 0 : -1, matchParams);
        }
        updateVisibility(status);
    }

    private final void showContent() {
        status = STATE_CONTENT;

        if (contentView == null) {
            // Example: a contentLayout set in XML is inflated at index 0. Otherwise a child with
            // id content_view is used. If there is none, this is reported and visibility is left
            // as it was, although status already reads STATE_CONTENT.
            if (contentLayoutId != -1) {
                contentView = inflater.inflate(contentLayoutId, null);
                addView(contentView, 0, matchParams);
            } else {
                contentView = findViewById(R.id.content_view);
                if (contentView == null) {
                    ErrorReporter.reportIllegalState("如果没有指定layoutId,则必须在布局里面增加id为‘content_view’的View");
                    return;
                }
            }
        }

        updateVisibility(status);
    }


    /**
     * Visibility follows the argument alone: each inflated state view is VISIBLE only if it
     * matches and GONE otherwise, and views not yet inflated are untouched.
     */
    private void updateVisibility(int status) {
        if (loadingView != null) {
            loadingView.setVisibility(status == STATE_LOADING ? View.VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(status == STATE_EMPTY ? View.VISIBLE : GONE);
        }
        if (serverErrorView != null) {
            serverErrorView.setVisibility(status == STATE_SERVER_ERROR ? View.VISIBLE : GONE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(status == STATE_NETWORK_ERROR ? View.VISIBLE : GONE);
        }

        if (contentView != null) {
            // With alwaysShowContent the content stays visible alongside whichever state view is
            // shown.
            if (alwaysShowContent) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(status == STATE_CONTENT ? View.VISIBLE : GONE);
            }
        }
    }

    /**
     * 展示真正的数据状态
     *
     * @param isError true：请求失败 false：加载到无数据
     */
    public void showDataState(int itemCount, boolean isError) {
        // Example: itemCount 0 with no network shows the network error whatever isError says.
        // itemCount 0 while online shows the server error if isError is true and the empty state
        // if false. Any positive count shows the content.
        if (itemCount <= 0) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showNetworkError();
            } else {
                if (!isError) {
                    showEmpty();
                } else {
                    showServerError();
                }
            }
        } else {
            showContent();
        }
    }

    /**
     * Attaches whatever retryListener holds at this moment to a child with id retry_view, if the
     * layout has one.
     */
    private void bindRetry(View view) {
        if (view != null) {
            View retryView = view.findViewById(R.id.retry_view);
            if (retryView != null) {
                retryView.setOnClickListener(retryListener);
            }
        }
    }

    /**
     * Null or empty texts hide their TextView, and icon -1 hides the image. A null stateView, as
     * before first inflation, is ignored, so setters only store their values until then.
     */
    private void fillStateView(View stateView, String title, String subtitle, @DrawableRes int icon) {
        if (stateView != null) {
            TextView titleTextView = (TextView) stateView.findViewById(R.id.tv_state_title);
            if (titleTextView != null) {
                if (TextUtils.isEmpty(title)) {
                    titleTextView.setVisibility(GONE);
                } else {
                    titleTextView.setText(title);
                    titleTextView.setVisibility(VISIBLE);
                }
            }

            TextView subtitleTextView = (TextView) stateView.findViewById(R.id.tv_state_subtitle);
            if (subtitleTextView != null) {
                if (TextUtils.isEmpty(subtitle)) {
                    subtitleTextView.setVisibility(GONE);
                } else {
                    subtitleTextView.setText(subtitle);
                    subtitleTextView.setVisibility(VISIBLE);
                }
            }

            ImageView iconImageView = (ImageView) stateView.findViewById(R.id.iv_state_drawable);
            if (iconImageView != null) {
                if (icon == -1) {
                    iconImageView.setVisibility(GONE);
                } else {
                    iconImageView.setImageResource(icon);
                    iconImageView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * loading标题。默认“加载中...”
     *
     * @param loadingTitle title
     */
    public void setLoadingTitle(String loadingTitle) {
        this.loadingTitle = loadingTitle;
        // Updates the loading view at once if it exists; otherwise the new title is used when the
        // view is first inflated.
        fillStateView(loadingView, loadingTitle, null, -1);
    }

    /**
     * 空布局状态数据
     *
     * @param emptyTitle    title
     * @param emptySubtitle subtitle
     */
    public void setEmptyState(String emptyTitle, String emptySubtitle, @DrawableRes int icon) {
        this.emptyTitle = emptyTitle;
        this.emptySubtitle = emptySubtitle;
        this.emptyIcon = icon;
        // The server-error and network-error setters follow the same pattern: values are stored
        // for later inflation and applied at once to a view that already exists.
        fillStateView(emptyView, emptyTitle, emptySubtitle, icon);
    }

    /**
     * 自定义服务端错误数据
     *
     * @param title    title
     * @param subtitle subtitle
     */
    public void setServerErrorState(String title, String subtitle, @DrawableRes int icon) {
        this.serverErrorTitle = title;
        this.serverErrorSubtitle = subtitle;
        this.serverErrorIcon = icon;
        fillStateView(serverErrorView, serverErrorTitle, serverErrorSubtitle, icon);
    }

    /**
     * 自定义连接错误数据
     *
     * @param title    title
     * @param subtitle subtitle
     */
    public void setNetworkErrorState(String title, String subtitle, @DrawableRes int icon) {
        this.networkErrorTitle = title;
        this.networkErrorSubtitle = subtitle;
        this.networkErrorIcon = icon;
        fillStateView(networkErrorView, networkErrorTitle, networkErrorSubtitle, icon);
    }
}
