// A stand-in for the SwipeBackLayout library (me.imid.swipebacklayout), written from this app's calls.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content. A drag that starts within the edge size of the left edge slides the
 * content right with the finger; released past the threshold or flung right, it slides out and the
 * activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;

    /** Share of the width past which a release closes the screen. */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View content;
    private boolean enabled;
    private int trackingEdges;
    private int edgeSize;
    private boolean edgeTouched;
    private int contentLeft;
    private float scrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the decor view's child into this layout and puts this layout in its place, so the drag
     * moves the whole screen. The moved child gets the theme's window background so it stays
     * opaque while the decor view behind it is see-through.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        content.setBackgroundResource(a.getResourceId(0, 0));
        a.recycle();
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            edgeTouched = (trackingEdges & EDGE_LEFT) != 0 && ev.getX() < edgeSize;
            if (edgeTouched) {
                for (SwipeListener listener : listeners) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass puts the content back at 0; keep it where the drag left it.
        content.offsetLeftAndRight(contentLeft);
    }

    /**
     * Moves the released content one step each animation frame until it rests; driven by frame
     * callbacks rather than computeScroll, so it also runs where nothing draws the window.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                postOnAnimation(this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return edgeTouched && child == content;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, child.getWidth()));
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
            boolean wasOver = scrollPercent >= SCROLL_THRESHOLD;
            contentLeft = left;
            scrollPercent = (float) left / child.getWidth();
            if (!wasOver && scrollPercent >= SCROLL_THRESHOLD) {
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
            }
            if (left >= child.getWidth()) {
                activity.finish();
            }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            boolean out = xvel > dragHelper.getMinVelocity() || (xvel >= 0 && scrollPercent > SCROLL_THRESHOLD);
            dragHelper.settleCapturedViewAt(out ? child.getWidth() : 0, 0);
            postOnAnimation(settle);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
