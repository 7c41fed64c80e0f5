package me.adore.matchmaker.view.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Header shown above the content of SwipeRefreshLayout while it is pulled or refreshing.
 */
public interface RefreshHeader {

    /**
     * Must return the same view on every call, because the layout removes the old header by it.
     */
    View getView(ViewGroup parent, Context context);

    /**
     * 下拉超过这个距离松开后开始刷新，单位px
     */
    int getTriggerOffset();

    /**
     * 刷新时头部停留的位置，单位px
     */
    int getRefreshingOffset();

    /**
     * @param offset       当前下拉的距离
     * @param triggerOffset 触发刷新的距离
     * @param touch        是否由手指拖动
     */
    void onProgress(float offset, int triggerOffset, boolean touch);

    /**
     * @param state SwipeRefreshLayout的STATE_RESET、STATE_PULL、STATE_RELEASE或STATE_REFRESHING
     */
    void onStateChanged(int state);

    /**
     * 刷新结束，头部回到初始状态
     */
    void reset();
}
