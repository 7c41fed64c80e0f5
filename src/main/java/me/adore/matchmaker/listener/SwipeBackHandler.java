package me.adore.matchmaker.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import me.adore.matchmaker.ActivityStack;
import me.adore.matchmaker.util.DeviceUtils;

/**
 * Handles a swipe from the left edge that drags this window's content right to reveal the previous
 * activity's content. Touch handling only posts messages; all view changes happen in handleMessage
 * on this handler's thread.
 */
public class SwipeBackHandler extends Handler {

    private static final String CURRENT_POINT_X_KEY = "currentPointX";

    private static final int MSG_START = 1;
    private static final int MSG_MOVE = 2;
    private static final int MSG_UP = 3;
    private static final int MSG_SCROLL_BACK = 4;
    private static final int MSG_RESET = 5;
    private static final int MSG_SCROLL_FORWARD = 6;
    private static final int MSG_FINISH = 7;

    /**
     * Width of the shadow in pixels. The shadow sits just left of the sliding content, at offsetX
     * minus this value.
     */
    private static final int SHADOW_WIDTH = 50;
    private static final int EDGE_WIDTH = DeviceUtils.dpToPx(20.0F);

    private Window window;
    private float lastRawX;
    private float offsetX;
    private boolean tracking;
    private boolean enabled;
    private boolean animating;
    private int edgeSize;
    private final FrameLayout container;
    private SwipeBackHelper helper;


    public SwipeBackHandler(@NonNull Window window) {
        this(window, true);
    }

    public SwipeBackHandler(@NonNull Window window, boolean enabled) {
        this.window = window;
        this.enabled = enabled;

        container = findContentFrame(this.window);
        helper = new SwipeBackHelper();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true when the event belongs to the swipe. While a slide animation runs, every event
     * is swallowed so a new drag cannot start mid-slide.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        } else if (animating) {
            return true;
        } else {
            boolean handle = false;
            // The edge strip width is resolved on first touch and capped at 45 pixels.
            if (edgeSize == 0) {
                edgeSize = Math.min(EDGE_WIDTH, 45);
            }

            int action = event.getAction();
            // Masking to the low byte drops the pointer index and leaves the action code.
            int actionMasked = action & MotionEvent.ACTION_MASK;
            int actionIndex = event.getActionIndex();
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    // A drag starts only when the touch lands within edgeSize pixels of the left
                    // screen edge. Another such touch while already tracking is consumed without
                    // restarting.
                    boolean inEdge = lastRawX >= 0.0F && lastRawX <= edgeSize;
                    if (inEdge && tracking) {
                        handle = true;
                    } else if (inEdge && !tracking) {
                        tracking = true;
                        sendEmptyMessage(MSG_START);
                        handle = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_POINTER_UP:
                    // Only the first pointer ends tracking. Events from other pointers are
                    // consumed but ignored while tracking.
                    if (tracking && actionIndex == 0) {
                        tracking = false;
                        sendEmptyMessage(MSG_UP);
                        handle = true;
                    } else if (tracking && actionIndex != 0) {
                        handle = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The raw X is copied into the message bundle, since the MotionEvent may be
                    // recycled before the message is handled.
                    if (tracking && actionIndex == 0) {
                        Message msg = obtainMessage();
                        Bundle data = new Bundle();
                        data.putFloat(CURRENT_POINT_X_KEY, event.getRawX());
                        msg.what = MSG_MOVE;
                        msg.setData(data);
                        sendMessage(msg);
                        handle = true;
                    } else if (tracking && actionIndex != 0) {
                        handle = true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (tracking) {
                        handle = true;
                    }
                    break;
                default:
                    // Any other action code stops tracking without posting a message.
                    tracking = false;
                    break;
            }
            return handle;
        }
    }

    public Context getContext() {
        return window == null ? null : window.getContext();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_START:
                // The keyboard is hidden before the previous content is revealed.
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = window.getCurrentFocus();
                if (currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }

                // Previous content goes in at index 0 and the shadow at index 1, so with both
                // present the current content is the third child.
                if (helper.attachPreviousContent()) {
                    helper.addShadow();

                    if (container.getChildCount() >= 3) {
                        View slideView = helper.getSlideView();
                        // A sliding view with no background would let the previous content show
                        // through, so it gets the theme's window background.
                        if (slideView.getBackground() == null) {
                            slideView.setBackgroundColor(getBackgroundColor());
                        }
                    }
                }
                break;
            case MSG_MOVE:
                Bundle data = msg.getData();
                float currentX = data.getFloat(CURRENT_POINT_X_KEY);
                updateDragOffset(currentX);
                break;
            case MSG_UP:
                int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                // A zero offset means the finger never moved right, so the attach is undone
                // without animating.
                if (offsetX == 0.0F) {
                    if (container.getChildCount() >= 3) {
                        helper.removeShadow();
                        helper.detachPreviousContent();
                    }
                } else if (offsetX > screenWidth / 4) {
                    sendEmptyMessage(MSG_SCROLL_FORWARD);
                } else {
                    sendEmptyMessage(MSG_SCROLL_BACK);
                }
                break;
            case MSG_FINISH:
                // A snapshot of the previous content is queued before that content is returned to
                // its own activity, so the finishing window has that image to draw.
                helper.addSnapshot();
                helper.removeShadow();
                helper.detachPreviousContent();

                // The window context may be the Activity itself or a wrapper around it. Either way
                // the activity finishes with no transition, since the slide already served as one.
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity)getContext();
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else if (getContext() instanceof ContextWrapper) {
                    Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
                    if (baseContext instanceof Activity) {
                        Activity activity = (Activity) baseContext;
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }
                break;
            case MSG_SCROLL_BACK:
                animateSlide(true);
                break;
            case MSG_RESET:
                offsetX = 0.0F;
                tracking = false;
                helper.removeShadow();
                helper.detachPreviousContent();
                break;
            case MSG_SCROLL_FORWARD:
                animateSlide(false);
                break;
            default:
                break;
        }
    }

    private int getBackgroundColor() {
        TypedArray typedArray = null;
        int color;
        try {
            typedArray = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            color = typedArray.getColor(0, ContextCompat.getColor(getContext(), android.R.color.transparent));
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return color;
    }

    /**
     * The offset is clamped at 0, so the content never moves left of its rest position. Previous
     * content moves at one third speed, starting a third of a screen to the left. For example,
     * width 1080 and offset 300 put the previous content at -260, the shadow at 250 and the slide
     * at 300.
     */
    private synchronized void updateDragOffset(float currentX) {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        View previousView = helper.previousContent;
        View shadowView = helper.shadowView;
        View slideView = helper.getSlideView();

        // If any of the three views is missing, the drag is abandoned through MSG_RESET.
        if (previousView != null && slideView != null && shadowView != null) {
            float delta = currentX - lastRawX;
            lastRawX = currentX;
            offsetX = delta + offsetX;
            if (offsetX < 0.0F) {
                offsetX = 0.0F;
            }

            previousView.setX(-screenWidth / 3 + offsetX / 3.0F);
            shadowView.setX(offsetX - SHADOW_WIDTH);
            slideView.setX(offsetX);
        } else {
            sendEmptyMessage(MSG_RESET);
        }
    }

    private void animateSlide(final boolean scrollBack) {
        final View previousContent = helper.previousContent;
        final View shadowView = helper.shadowView;
        final View slideView = helper.getSlideView();
        // Animates from the current drag position. Going back restores rest positions in 150 ms;
        // going forward pushes the content off screen to the right in 300 ms. Only the back
        // animation clears animating.
        if (previousContent != null && slideView != null) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            DecelerateInterpolator interpolator = new DecelerateInterpolator(2.0F);
            ObjectAnimator previousContentAnimator = new ObjectAnimator();
            previousContentAnimator.setInterpolator(interpolator);
            previousContentAnimator.setProperty(View.TRANSLATION_X);
            // Start values match the positions set by updateDragOffset, so the animation begins
            // where the finger left off.
            float startX = offsetX / 3.0F - screenWidth / 3;
            float endX;
            if (scrollBack) {
                endX = -screenWidth / 3;
            } else {
                endX = 0.0F;
            }
            previousContentAnimator.setFloatValues(new float[]{startX, endX});
            previousContentAnimator.setTarget(previousContent);

            ObjectAnimator shadowAnimator = new ObjectAnimator();
            shadowAnimator.setInterpolator(interpolator);
            shadowAnimator.setProperty(View.TRANSLATION_X);
            float startShadowX = offsetX - SHADOW_WIDTH;
            float endShadowX;
            if (scrollBack) {
                endShadowX = -SHADOW_WIDTH;
            } else {
                endShadowX = screenWidth + SHADOW_WIDTH;
            }
            shadowAnimator.setFloatValues(new float[]{startShadowX, endShadowX});
            shadowAnimator.setTarget(shadowView);

            ObjectAnimator slideAnimator = new ObjectAnimator();
            slideAnimator.setInterpolator(interpolator);
            slideAnimator.setProperty(View.TRANSLATION_X);
            float startSlideX = offsetX;
            float endSlideX;
            if (scrollBack) {
                endSlideX = 0.0F;
            } else {
                endSlideX = screenWidth;
            }
            slideAnimator.setFloatValues(new float[]{startSlideX, endSlideX});
            slideAnimator.setTarget(slideView);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(scrollBack ? 150L : 300L);
            animatorSet.playTogether(new Animator[]{previousContentAnimator, shadowAnimator, slideAnimator});
            animatorSet.addListener(new AnimatorListenerAdapter(){
                public void onAnimationEnd(Animator animation) {
                    if (scrollBack) {
                        animating = false;
                        previousContent.setX(0.0F);
                        // Views are put back at rest positions before MSG_RESET removes the shadow
                        // and returns the previous content.
                        shadowView.setX(-SHADOW_WIDTH);
                        slideView.setX(0.0F);
                        sendEmptyMessage(MSG_RESET);
                    } else {
                        sendEmptyMessage(MSG_FINISH);
                    }

                }
            });
            animatorSet.start();
            animating = true;
        }
    }

    /**
     * A null window gives a null frame.
     */
    private final FrameLayout findContentFrame(Window window) {
        return window == null ? null : (FrameLayout) window.findViewById(android.R.id.content);
    }

    /**
     * Moves views between this window's content frame and the previous activity's frame. Child
     * order here is previous content, then shadow, then current content.
     */
    class SwipeBackHelper {
        private Activity activity;
        private ViewGroup previousContent;
        private View shadowView;

        /**
         * Moves the previous activity's content into this window, below the current content.
         */
        private boolean attachPreviousContent() {

            boolean attached;
            // There is nothing to slide over when this window is empty, no previous activity
            // exists, or its content frame is empty. In those cases the fields are cleared and
            // false is returned.
            if (container.getChildCount() == 0) {
                activity = null;
                previousContent = null;
                attached = false;
            } else {
                activity = ActivityStack.getInstance().getPreviousActivity();
                if (activity == null) {
                    activity = null;
                    previousContent = null;
                    attached = false;
                } else {
                    ViewGroup previousFrame = SwipeBackHandler.this.findContentFrame(activity.getWindow());
                    if (previousFrame != null && previousFrame.getChildCount() != 0) {
                        previousContent = (ViewGroup) previousFrame.getChildAt(0);
                        // A view can have only one parent, so it is removed from the previous
                        // frame before being added here at the bottom.
                        previousFrame.removeView(previousContent);
                        container.addView(previousContent, 0);
                        attached = true;
                    } else {
                        activity = null;
                        previousContent = null;
                        attached = false;
                    }
                }
            }
            return attached;
        }

        private void detachPreviousContent() {
            if (previousContent != null) {
                View content = this.previousContent;
                // The offset is reset so the content sits at rest when it is returned.
                content.setX(0.0F);

                container.removeView(content);
                previousContent = null;
                // Content goes back only if the previous activity is not finishing; otherwise it
                // is dropped.
                if (activity != null && !activity.isFinishing()) {
                    FrameLayout previousFrame = findContentFrame(activity.getWindow());
                    previousFrame.addView(content);
                    activity = null;
                }
            }
        }


        private void addShadow() {
            if (this.shadowView == null) {
                this.shadowView = new ShadowView(getContext());
                this.shadowView.setX(-SHADOW_WIDTH);
            }

            // The shadow is inserted at index 1, directly above the previous content.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SHADOW_WIDTH, FrameLayout.LayoutParams.MATCH_PARENT);
            SwipeBackHandler.this.container.addView(shadowView, 1, layoutParams);

        }

        private void removeShadow() {
            if (shadowView != null) {
                findContentFrame(window).removeView(shadowView);
                shadowView = null;
            }
        }

        private void addSnapshot() {
            // The snapshot goes in at index 0, below every other child.
            SnapshotView snapshotView = new SnapshotView(getContext());
            container.addView(snapshotView, 0);
            snapshotView.setSnapshot(previousContent);
        }

        /**
         * The current window's content sits above the previous content and the shadow, if present.
         */
        private View getSlideView() {
            // The sliding view's index equals the number of helper views beneath it: 0, 1 or 2.
            int i = 0;
            if (helper.previousContent != null) {
                ++i;
            }

            if (helper.shadowView != null) {
                ++i;
            }

            return SwipeBackHandler.this.container.getChildAt(i);
        }
    }
}
