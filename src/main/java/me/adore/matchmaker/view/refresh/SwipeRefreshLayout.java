/*
 * A pull-to-refresh container. A header view is laid out just above the top edge and the content
 * child fills the padded area; both are translated down together as the user pulls. Pulls come
 * either from direct touches, through onInterceptTouchEvent and onTouchEvent, or from the child's
 * nested scrolling. Both paths feed moveHeader, which damps the distance and steps through RESET,
 * PULL and RELEASE. On release, onPullRelease either retracts the header or enters REFRESHING,
 * which animates to the refreshing offset and then calls RefreshListener.onRefresh. Callers end a
 * refresh with setRefreshComplete or resetState.
 */
package me.adore.matchmaker.view.refresh;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import me.adore.matchmaker.util.DeviceUtils;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.listener.EmptyAnimatorListener;
import me.adore.matchmaker.listener.HandlerUtils;

public class SwipeRefreshLayout extends FrameLayout implements NestedScrollingParent, NestedScrollingChild {
    /**
     * States passed to setState and reported to listeners and the header; of these, only RESET and
     * REFRESHING also move the views.
     */
    public static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

    /**
     * Value of activePointerId when no pointer is being tracked.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Halves the raw finger travel when the release offset is computed in ACTION_UP.
     */
    private static final float DRAG_RATE = .5f;

    private NestedScrollingParentHelper nestedScrollingParentHelper;
    private NestedScrollingChildHelper nestedScrollingChildHelper;

    private View targetView;
    private View headerView;

    private int activePointerId = INVALID_POINTER;
    /**
     * 60 dp, used as the trigger offset and the refreshing offset wherever header is null.
     */
    private int refreshOffset;
    private int touchSlop;
    private int state;

    /**
     * Zero until the first pull, when moveHeader sets it to four screen heights.
     */
    private float maxDragDistance;
    /**
     * Current downward translation of the header and content in pixels. While it is positive,
     * nested flings are swallowed and nested scrolls are accepted on any axis.
     */
    private float currentOffset;
    /**
     * Content translation captured at ACTION_DOWN. It is added to each drag, so a pull that starts
     * while the header is still partly open continues from that point.
     */
    private float initialTranslation;
    /**
     * Downward nested-scroll distance the child could not consume, collected until the nested
     * scroll stops or an upward scroll uses it up.
     */
    private float nestedScrollOffset;

    /**
     * True from the start of the animation to the refreshing offset until clearRefreshing. While
     * it is true, drags are ignored and both touch handlers consume events.
     */
    private boolean refreshing;
    private boolean nestedScrollInProgress;

    private ValueAnimator resetAnimator, refreshAnimator;

    private RefreshHeader header;
    private ScrollListener scrollListener;
    private RefreshListener refreshListener;
    /**
     * Time the REFRESHING state was entered, which setRefreshComplete uses to enforce a minimum
     * visible duration.
     */
    private long refreshStartTime;

    /**
     * These arrays are reused so nested pre-scroll and scroll dispatch do not allocate on every
     * event.
     */
    private final int[] parentScrollConsumed = new int[2];
    private final int[] offsetInWindow = new int[2];

    public SwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // The helpers must exist before setNestedScrollingEnabled is called, because the override
        // delegates to the child helper.
        nestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        nestedScrollingChildHelper = new NestedScrollingChildHelper(this);

        setNestedScrollingEnabled(true);

        refreshOffset = DeviceUtils.dpToPx(getContext(), 60.0F);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        // The header is added during construction, so it becomes the first child and any inflated
        // content child comes after it.
        addHeaderView();
    }

    private void addHeaderView() {
        header = getHeader();
        headerView = header.getView(SwipeRefreshLayout.this, getContext());
        addView(headerView);
    }

    public void setHeaderView(RefreshHeader header) {
        if (this.header != null) {
            // The view the old header returns from getView is removed before the new header's view
            // is created and added.
            this.removeView(this.header.getView(SwipeRefreshLayout.this, getContext()));
        }

        this.header = header;

        addHeaderView();
    }

    @NonNull
    protected RefreshHeader createHeader() {
        return new DefaultRefreshHeader(getContext());
    }

    /**
     * Creates the default header lazily through createHeader, which subclasses can override.
     */
    public RefreshHeader getHeader() {
        if(header == null){
            header = createHeader();
        }
        return header;
    }

    public long getRefreshDuration() {
        if(header == null){
            return 100;
        }
        // The duration grows with the distance still to travel to the refreshing offset, from 100
        // to 300 ms. With a refreshing offset of 100 px, an offset of 162.5 px gives a percent of
        // 0.5 and 200 ms; 225 px or more caps at 300 ms.
        float percent = Math.abs(currentOffset - header.getRefreshingOffset()) / (header.getRefreshingOffset() * 2.5f) * 2;
        return 100L + (long) ((percent > 1 ? 1 : percent) * 200);
    }

    public void startRefresh() {
        // A refresh started from code runs the same animation as a released pull and ends with
        // onRefresh.
        setState(STATE_REFRESHING);
    }

    public boolean isRefreshing() {
        return refreshing;
    }


    public void setRefreshComplete(long minDuration) {
        // When no pull or refresh is in progress, this runs the reset again, which snaps the views
        // to zero without animating.
        if (state == STATE_RESET) {
            setState(STATE_RESET);
        } else {
            final long current = System.currentTimeMillis();
            final long duration = current - refreshStartTime;

            // Keeps the refresh visible for at least minDuration after it began; with 1000 ms
            // requested and 300 ms elapsed, the reset is posted 700 ms later.
            if (duration < minDuration) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_RESET);
                    }
                }, minDuration - duration);
            } else {
                resetState();
            }
        }
    }

    public void resetState() {
        setState(STATE_RESET);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (targetView == null) {
            ensureTarget();
        }
        if (targetView == null) {
            return;
        }
        final View child = targetView;
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        // The content child fills the padded area whatever its own measured size.
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

        if (headerView != null) {
            // The header sits entirely above the layout's top edge and becomes visible only
            // through the translationY set during pulls and animations.
            headerView.layout(0, -headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), 0);
        }
    }

    private void setState(int state) {
        // Listeners hear only real changes, but the RESET and REFRESHING actions below run on
        // every call; for example, setState(STATE_RESET) while already reset still applies zero
        // offset again.
        if (this.state != state) {
            if (scrollListener != null) {
                scrollListener.onStateChanged(state);
            }

            if (header != null) {
                header.onStateChanged(state);
            }
        }

        switch (state) {
            case STATE_RESET:
                resetPosition();
                break;
            case STATE_REFRESHING:
                animateToRefreshPosition();
                refreshStartTime = System.currentTimeMillis();
                break;
        }

        // The state is assigned last because resetPosition reads the previous state to choose
        // between animating and jumping.
        this.state = state;
    }

    private void resetPosition() {
        // The destination is always zero; the animation starts from the header's current
        // translation.
        currentOffset = 0;

        int offset = refreshOffset;

        if (header != null){
            // The trigger offset is used only as the reference passed to progress callbacks.
            offset = header.getTriggerOffset();
        }

        if (state != STATE_RESET) {
            // A refresh animation still running is stopped without its onRefresh.
            if (refreshAnimator != null) {
                refreshAnimator.removeAllListeners();
                refreshAnimator.cancel();
            }
            float startTranslate = headerView != null ? headerView.getTranslationY() : (targetView != null ? targetView.getTranslationY() : 0);

            // The animator runs with its default duration after a 30 ms delay; when it ends,
            // clearRefreshing drops the refreshing flag and resets the header.
            resetAnimator = ValueAnimator.ofFloat(startTranslate, currentOffset);
            resetAnimator.setStartDelay(30L);
            final int finalOffset = offset;
            resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float value = (Float) animation.getAnimatedValue();

                    if (headerView != null) {
                        headerView.setTranslationY(value);
                    }

                    if (targetView != null) {
                        targetView.setTranslationY(value);
                    }

                    if (scrollListener != null) {
                        scrollListener.onProgress(value, header != null ? finalOffset : 0, false);
                    }

                    if (header != null) {
                        header.onProgress(value, finalOffset, false);
                    }
                }
            });
            resetAnimator.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    clearRefreshing();
                    super.onAnimationEnd(animation);
                }
            });
            resetAnimator.start();
        } else {
            // Already at rest, so zero offset is applied at once and reported as non-touch
            // progress.
            if (headerView != null) {
                headerView.setTranslationY(currentOffset);
            }

            if (targetView != null) {
                targetView.setTranslationY(currentOffset);
            }

            if (scrollListener != null) {
                scrollListener.onProgress(currentOffset, header != null ? offset : 0, false);
            }

            if (header != null) {
                header.onProgress(currentOffset, offset, false);
            }
        }
    }

    private void animateToRefreshPosition() {
        // Set before the animation starts, so moveHeader and the touch handlers stop reacting to
        // drags for the whole refresh.
        refreshing = true;

        int toOffset = refreshOffset;

        if (header != null){
            toOffset = header.getRefreshingOffset();
        }

        final float startTranslate = headerView != null ? headerView.getTranslationY() : (targetView != null ? targetView.getTranslationY() : 0);

        // Animates from wherever the pull was released to the header's refreshing offset, over
        // getRefreshDuration().
        refreshAnimator = ValueAnimator.ofFloat(startTranslate, toOffset);
        refreshAnimator.setDuration(getRefreshDuration());
        refreshAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();

                if (headerView != null) {
                    headerView.setTranslationY(value);
                }

                if (targetView != null) {
                    targetView.setTranslationY(value);
                }

                // Progress is reported against the trigger offset, not the refreshing offset, so
                // the values match those seen during the pull.
                int offset = refreshOffset;

                if (header != null){
                    offset = header.getTriggerOffset();

                    header.onProgress(value, offset, false);
                }

                if (scrollListener != null) {
                    scrollListener.onProgress(value, offset, false);
                }
            }
        });
        refreshAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // onRefresh fires only after the header has reached its refreshing position.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        refreshAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping the refreshing flag here means the next touch finds STATE_REFRESHING without it
        // and resets the position.
        clearRefreshing();

        if (refreshAnimator != null && refreshAnimator.isRunning()) {
            refreshAnimator.cancel();
            refreshAnimator = null;
        }

        if (resetAnimator != null && resetAnimator.isRunning()) {
            resetAnimator.cancel();
            resetAnimator = null;
        }
    }

    private void clearRefreshing() {
        currentOffset = 0;
        refreshing = false;

        if (header != null){
            header.reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Resets a refresh whose flag was already cleared, for example on detach, while the state
        // still says REFRESHING.
        if (!refreshing && state == STATE_REFRESHING) {
            setState(STATE_RESET);
        }

        // while refreshing, touches are intercepted
        boolean intercept = true;

        ensureTarget();

        final int action = MotionEventCompat.getActionMasked(event);

        // A pull is considered only when the view is enabled, the child is at its top and no
        // nested scroll is driving the header; otherwise nothing is intercepted.
        if (isEnabled() && !canChildScrollUp() && !nestedScrollInProgress) {
            if (!refreshing) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        activePointerId = MotionEventCompat.getPointerId(event, 0);
                        isBeingDragged = false;

                        final float initialDownY = getMotionY(event, activePointerId);
                        if (initialDownY == -1) {
                            return false;
                        }
                        // A fresh gesture resets any pull state left from the last one, unless a
                        // refresh is showing.
                        if (state != STATE_REFRESHING) {
                            setState(STATE_RESET);
                        }
                        this.initialDownY = initialDownY;
                        // Remembering the content's translation lets a new drag pick up a header
                        // that was left partly open.
                        initialTranslation = targetView.getTranslationY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (activePointerId == INVALID_POINTER) {
                            return false;
                        }

                        final float y = getMotionY(event, activePointerId);
                        if (y == -1) {
                            return false;
                        }
                        final float yDiff = y - this.initialDownY;
                        // The slop is measured from the existing translation, and dragStartY skips
                        // the slop so the header starts at zero. For example, with a slop of 8 px,
                        // a down at y 100 and a move to 110 with no translation starts the drag
                        // with dragStartY 108.
                        if (yDiff + initialTranslation > touchSlop && !isBeingDragged) {
                            dragStartY = this.initialDownY + touchSlop;
                            isBeingDragged = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isBeingDragged = false;
                        activePointerId = INVALID_POINTER;
                        break;
                }

                intercept = isBeingDragged;
            }
        } else {
            intercept = false;
        }

        return intercept;
    }


    /**
     * Drag state shared by onInterceptTouchEvent, which detects the drag, and onTouchEvent, which
     * moves the header.
     */
    float dragStartY, currentY, dragDistance;
    boolean isBeingDragged;
    float initialDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!refreshing && state == STATE_REFRESHING) {
            setState(STATE_RESET);
        }

        boolean handle = true;
        if (isEnabled() && !canChildScrollUp() && !nestedScrollInProgress) {
            if (!refreshing) {
                final int action = MotionEventCompat.getActionMasked(event);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        activePointerId = MotionEventCompat.getPointerId(event, 0);
                        isBeingDragged = false;
                        break;

                    case MotionEvent.ACTION_MOVE: {
                        final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                        if (pointerIndex < 0) {
                            return false;
                        }

                        currentY = MotionEventCompat.getY(event, pointerIndex);

                        // Raw finger travel since the drag began; moveHeader applies the damping.
                        dragDistance = currentY - dragStartY;

                        // When the pull can no longer move the header, because it is back at zero
                        // or above the start point, copies of this event are replayed 10 ms later
                        // as CANCEL and then DOWN. This restarts the gesture from the current
                        // point so interception is decided again, and both copies are recycled
                        // after dispatch.
                        if (isBeingDragged && !moveHeader(dragDistance)) {
                            final MotionEvent cancelEvent = MotionEvent.obtain(event);
                            final MotionEvent downEvent = MotionEvent.obtain(event);

                            HandlerUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                    dispatchTouchEvent(cancelEvent);

                                    downEvent.setAction(MotionEvent.ACTION_DOWN);
                                    dispatchTouchEvent(downEvent);

                                    cancelEvent.recycle();
                                    downEvent.recycle();
                                }
                            }, 10L);
                        }
                        break;
                    }

                    case MotionEvent.ACTION_POINTER_DOWN: {
                        final int index = MotionEventCompat.getActionIndex(event);

                        if (index < 0) {
                            return false;
                        }

                        // A second finger takes over as the tracked pointer.
                        activePointerId = MotionEventCompat.getPointerId(event, index);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                        if (pointerIndex < 0) {
                            return false;
                        }

                        final float y = MotionEventCompat.getY(event, pointerIndex);
                        // Finger travel is halved here, separately from the damping in moveHeader.
                        // With dragStartY 108 and a lift at 330 this gives 111 px, which with a
                        // 100 px trigger starts a refresh if the header is also translated past
                        // 100 px.
                        final float overScrollTop = (y - dragStartY) * DRAG_RATE;

                        // Released only when a drag began; a lift with no drag leaves the offset.
                        if (isBeingDragged) {
                            currentOffset = overScrollTop + initialTranslation;

                            isBeingDragged = false;

                            onPullRelease(overScrollTop);
                        }
                        activePointerId = INVALID_POINTER;
                        handle = false;
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        isBeingDragged = false;
                        activePointerId = INVALID_POINTER;
                        // A cancelled gesture always retracts the header rather than deciding on a
                        // refresh.
                        setState(STATE_RESET);
                        handle = false;
                        break;
                }
            }
        } else {
            handle = false;
        }

        return handle;
    }

    public boolean canChildScrollUp() {
        // Before Ice Cream Sandwich, lists are checked by first visible position and first child
        // top, and other views also by scrollY. Later versions rely on canScrollVertically(-1)
        // alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (targetView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) targetView;
                return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(targetView, -1) || targetView.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(targetView, -1);
        }
    }

    private float getMotionY(MotionEvent event, int pointerId) {
        final int index = MotionEventCompat.findPointerIndex(event, pointerId);
        if (index < 0) {
            // -1 signals that the pointer is missing from this event; callers treat it as a reason
            // to stop intercepting.
            return -1;
        }

        return MotionEventCompat.getY(event, index);
    }

    private void ensureTarget() {
        if (targetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                // The first child that is not the header becomes the content, and any later
                // children are left out.
                if (!child.equals(headerView)) {
                    this.targetView = child;
                    return;
                }
            }
        }
    }


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts vertical nested scrolls while enabled, and accepts any nested scroll while the
        // header is pulled down.
        return (currentOffset > 0) || (isEnabled() && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes);

        // Starts a nested scroll with this view's own parent so that distance left over can be
        // passed upward.
        startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);

        nestedScrollOffset = 0;
        nestedScrollInProgress = true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollingParentHelper.onStopNestedScroll(target);
        nestedScrollInProgress = false;

        // A pull made through nested scrolling is released here, just as a touch lift would
        // release it.
        if (nestedScrollOffset > 0) {
            onPullRelease(nestedScrollOffset);
            nestedScrollOffset = 0;
        }

        stopNestedScroll();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);

        // The unconsumed distance is corrected by how far the parent's scroll moved this view in
        // the window. A negative result means the child is at its top and the finger is pulling
        // down; for example, -12 adds 12 px to the pull.
        final int dy = dyUnconsumed + offsetInWindow[1];
        if (dy < 0) {
            nestedScrollOffset += Math.abs(dy);
            moveHeader(nestedScrollOffset);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (state == STATE_REFRESHING) {
            // While refreshing, every pre-scroll is consumed so the child cannot scroll under the
            // header.
            consumed[0] = dx;
            consumed[1] = dy;
        } else {
            // An upward scroll first closes a header opened by nested scrolling. With 30 px
            // pulled, dy 50 consumes 30 and zeroes the pull, while dy 10 consumes 10 and leaves
            // 20.
            if (dy > 0 && nestedScrollOffset > 0) {
                if (dy > nestedScrollOffset) {
                    consumed[1] = (int) nestedScrollOffset;
                    nestedScrollOffset = 0;
                } else {
                    nestedScrollOffset -= dy;
                    consumed[1] = dy;
                }

                moveHeader(nestedScrollOffset);
            }

            final int[] parentConsumed = parentScrollConsumed;
            // Whatever remains is offered to this view's own nested-scrolling parent.
            if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null)) {
                consumed[0] += parentConsumed[0];
                consumed[1] += parentConsumed[1];
            }
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingParentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Flings are reported as consumed while the header is pulled down, so the content does not
        // fling.
        return currentOffset > 0 || dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return currentOffset > 0 || dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return currentOffset > 0 || nestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    // Damps the pulled distance, moves header and target, and updates the pull state.
    private boolean moveHeader(float distance) {
        // Returns false when the header does not stay open: during a refresh, for a negative
        // distance, or when the resulting offset is zero. onTouchEvent uses false to restart the
        // gesture.
        if (state == STATE_REFRESHING || refreshing) {
            return false;
        }

        if (distance < 0) {
            return false;
        }

        if (maxDragDistance == 0) {
            maxDragDistance = ViewUtils.getScreenHeight() * 4;
        }

        float maxPercent = distance / maxDragDistance;

        // The exponent shrinks as the pull grows toward four screen heights, so longer pulls
        // resist more. With a 2000 px screen, a 400 px pull gives an exponent near 0.897 and about
        // 216 px.
        float dampedDistance = (float) Math.pow(distance, 1.0 / ((maxPercent > 1 ? 1 : maxPercent) * 0.3 + 1.1));

        // The min stops tiny pulls from growing, since a fraction raised to a power below 1 gets
        // larger; without it, 0.5 px would become about 0.53.
        currentOffset = Math.min(distance, dampedDistance);

        currentOffset += initialTranslation;

        if (currentOffset < 0) {
            currentOffset = 0;
        }

        int triggerOffset = refreshOffset;

        if (header != null) {
            triggerOffset = header.getTriggerOffset();
        }

        if (scrollListener != null) {
            scrollListener.onProgress(currentOffset, triggerOffset, true);
        }

        if (header != null) {
            header.onProgress(currentOffset, triggerOffset, true);
        }

        if (targetView != null) {
            targetView.setTranslationY(currentOffset);
        }

        if (headerView != null) {
            headerView.setTranslationY(currentOffset);
        }

        // Between zero and the trigger the state becomes PULL, and at or past the trigger it
        // becomes RELEASE. Each is set only on entry, so listeners hear the change once.
        if (currentOffset > 0 && currentOffset < triggerOffset) {
            if (state != STATE_PULL && state != STATE_REFRESHING) {
                setState(STATE_PULL);
            }

            return true;
        }

        if (currentOffset >= triggerOffset) {
            if (state != STATE_RELEASE && state != STATE_REFRESHING) {
                setState(STATE_RELEASE);
            }

            return true;
        }

        return false;
    }

    private void onPullRelease(float offset) {
        int triggerOffset = refreshOffset;

        if (header != null) {
            triggerOffset = header.getTriggerOffset();
        }

        // The decision rests on currentOffset and the header's translation. Below the trigger the
        // header retracts; past it, with the header also beyond the trigger, a refresh starts; an
        // offset exactly at the trigger changes nothing.
        if (currentOffset < triggerOffset) {
            setState(STATE_RESET);
        } else if (currentOffset > triggerOffset && (headerView == null || headerView.getTranslationY() > triggerOffset)) {
            setState(STATE_REFRESHING);
        }
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface ScrollListener {
        /**
         * touch is true for progress from a drag and false for progress from the reset and refresh
         * animations.
         */
        void onProgress(float offset, int triggerOffset, boolean touch);

        void onStateChanged(int state);
    }
}
