/*
 * Builds a full-width banner that slides down from the top of the current activity's window, stays
 * for a set time, then slides back up and is removed. show attaches the view and starts the
 * slide-in after layout. The end of the slide-in schedules the hide and the status-bar restore
 * through the instance's Handler, and the end of the hide animation posts the view removal. A
 * touch listener installed after the slide-in lets the user drag the banner up to dismiss it or
 * tap it to fire the click listener. Callback hears about each of these stages.
 */
package me.adore.matchmaker.view.toast;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import me.adore.matchmaker.ActivityStack;
import me.adore.matchmaker.App;
import me.adore.matchmaker.R;
import me.adore.matchmaker.listener.EmptyAnimatorListener;
import me.adore.matchmaker.listener.ErrorReporter;
import me.adore.matchmaker.listener.HandlerUtils;
import me.adore.matchmaker.util.DeviceUtils;
import me.adore.matchmaker.util.StatusBarUtils;
import me.adore.matchmaker.view.font.TextView;

public class TopToast {
    /**
     * Message codes for the handler; scheduleDismiss queues MSG_ANIMATE_HIDE and
     * MSG_STATUS_BAR_LIGHT with the same delay so the status bar is restored as the banner leaves.
     */
    private static final int MSG_ANIMATE_HIDE = 1000;
    private static final int MSG_SHOW = 2000;
    private static final int MSG_REMOVE_VIEW = 3000;
    private static final int MSG_STATUS_BAR_LIGHT = 4000;
    private static final int MSG_STATUS_BAR_DARK = 4001;

    public static final int STYLE_DEFAULT = 1;

    /**
     * Milliseconds the banner stays up when scheduleDismiss gets a negative delay and after the
     * first slide-in finishes.
     */
    private static int defaultDuration = 1300;//持续时间

    /**
     * Resolved once when the class loads, so App.appContext must already be set before TopToast is
     * first used.
     */
    public static final int ERROR_COLOR = App.appContext.getResources().getColor(R.color.toast_bg_error);
    public static final int NORMAL_COLOR = App.appContext.getResources().getColor(R.color.toast_bg_normal);


    private boolean showing;
    private ViewGroup container;
    private Window window;
    private RelativeLayout rootView;

    protected TextView messageView;

    /**
     * Height of the root view read after the first layout; both slide animations scale their
     * duration by it.
     */
    private int toastHeight;
    ValueAnimator slideAnimator;
    private ValueAnimator hideAnimator;

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIMATE_HIDE:
                    animateHide();
                    break;
                case MSG_SHOW:
                    show();
                    break;
                case MSG_REMOVE_VIEW:
                    if (container != null) {
                        container.removeView(rootView);
                    }
                    break;
                case MSG_STATUS_BAR_DARK:
                case MSG_STATUS_BAR_LIGHT:
                    if (window != null) {
                        // Acts only when the decor view carries a true light_status_bar tag, then
                        // passes light = false for DARK and true for LIGHT to
                        // StatusBarUtils.setLightStatusBar.
                        Boolean shouldAlter = (Boolean) window.getDecorView().getTag(R.id.light_status_bar);
                        if (shouldAlter != null && shouldAlter) {
                            boolean light = msg.what != MSG_STATUS_BAR_DARK;
                            StatusBarUtils.setLightStatusBar(window, light, false);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    View.OnClickListener clickListener;

    protected TopToast() {
        // The root view is built only on the main thread; otherwise an illegal state is reported
        // and rootView stays null.
        if (!HandlerUtils.isMainThread()) {
            ErrorReporter.reportIllegalState("请不要再子线程中执行TopToast");
        } else {
            initRootView();
        }
    }

    private Callback callback;

    /** 初始化 根 View */
    private final void initRootView() {
        rootView = new RelativeLayout(App.appContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        contentView = createContentView(rootView);
        rootView.setBackgroundColor(NORMAL_COLOR);
        rootView.setClickable(true);

        // A content view that createContentView already attached to a parent is left there; only a
        // detached one is added at full width.
        if (contentView.getParent() == null) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.addView(contentView, p);
        }

        // Adding the status-bar height to the top padding keeps the text below the status bar,
        // since the banner is placed at the very top of the decor view.
        int paddingTop = rootView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(App.appContext);
        rootView.setPadding(rootView.getPaddingLeft(),
                paddingTop,
                rootView.getPaddingRight(),
                rootView.getPaddingBottom());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setElevation(DeviceUtils.dpToPx(1.0f));
        }
    }

    protected View createContentView(ViewGroup parent) {
        messageView = new TextView(App.appContext);
        // messageView is assigned just above, so applyTextColor's null check passes here.
        applyTextColor(Color.WHITE);
        messageView.setTextSize(13.0f);//字体大小
        //设置 messageView 一行
        messageView.setMaxLines(1);
        messageView.setIncludeFontPadding(false);
        messageView.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dpToPx(10.0f);
        messageView.setPadding(padding, padding, padding, padding);
        return messageView;
    }

    protected int getType() {
        return STYLE_DEFAULT;
    }

    /**
     * 设置 messageView 字体颜色
     */
    protected void applyTextColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
    }

    /**
     * 设置 messageView 文字
     */
    protected void applyText(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    /** 获取 消失 时间 */
    protected long getDuration() {
        return defaultDuration;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        if (callback != null) {
            // onShow normally comes from onShown; a callback set once the slide-in animator exists
            // and has stopped gets it at once so it is not missed.
            if (slideAnimator != null && !slideAnimator.isRunning()) {
                this.callback.onShow(this, getType());
            }
        }
    }

    public Callback getCallback() {
        return callback;
    }

    private View contentView;

    public final View getRootView() {
        return rootView;
    }

    /**
     * 显示土司
     */
    public void show() {
        showing = true;

        // With no current activity, the container from an earlier show, if any, is reused; if
        // there is none, the view is never attached.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();

        if (activity != null) {
            window = activity.getWindow();
            container = (ViewGroup) window.getDecorView();
        }

        rootView.setVisibility(View.INVISIBLE);
        if (container != null) {
            ViewParent parent = rootView.getParent();
            // A view can have only one parent, so it is detached from any earlier container before
            // addView.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            container.addView(rootView);
        }

        // Posted so the height is read after layout; the view is then shifted up by its own height
        // and slides down to translation 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                toastHeight = rootView.getHeight();
                rootView.setTranslationY(-toastHeight);
                animateShow(true);
            }
        });
        handler.sendEmptyMessage(MSG_STATUS_BAR_DARK);
    }

    /**
     * 回收掉土司
     */
    public void dismiss() {
        scheduleDismiss(0);
    }

    /**
     * 通过handler 来回收 土司
     *
     * @param delay dismiss 需要 延迟
     */
    public final void scheduleDismiss(long delay) {
        // Pending hide and status-bar messages are removed first so repeated calls restart the
        // countdown instead of stacking. For example, calls at 0 ms and 1000 ms with -1 hide the
        // banner at 2300 ms.
        if (delay < 0) {
            delay = getDuration();
        }
        handler.removeMessages(MSG_ANIMATE_HIDE);
        handler.removeMessages(MSG_STATUS_BAR_LIGHT);
        handler.sendEmptyMessageDelayed(MSG_ANIMATE_HIDE, delay);
        handler.sendEmptyMessageDelayed(MSG_STATUS_BAR_LIGHT, delay);
    }

    public boolean isShowing() {
        return showing;
    }

    public final TopToast setText(String msg) {
        applyText(msg);
        return this;
    }

    public final TopToast setBackgroundColor(int color) {
        getRootView().setBackgroundColor(color);
        return this;
    }

    public final TopToast setTextColor(int color) {
        applyTextColor(color);
        return this;
    }

    public static TopToast makeText(String msg) {
        TopToast builder = new TopToast();
        builder.applyText(msg);

        return builder;
    }

    public static TopToast makeTextRes(@StringRes int resId) {
        final String msg = getStringRes(resId);
        return makeText(msg);
    }

    public static TopToast makeErrorRes(@StringRes int resId) {
        final String msg = getStringRes(resId);
        return makeError(msg);
    }

    public static TopToast makeError(String msg) {
        return makeText(msg)
                .setBackgroundColor(ERROR_COLOR);
    }

    protected static String getStringRes(int resId) {
        return App.appContext.getString(resId);
    }

    /**
     * 处理 土司 隐藏
     * */

    private void animateHide() {
        // Stops a slide-in still in progress so two animators do not drive translationY at once.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }

        // Clamped to 1 so the duration formula below never divides by zero.
        if (toastHeight <= 0) {
            toastHeight = 1;
        }

        // Cleared before the animation, so isShowing is false for the whole slide-out.
        showing = false;

        // Slides from the current offset to fully hidden; the duration is the share of the height
        // still visible times 300 ms, capped at 300. For example, height 100 and translationY -40
        // give 60 / 100 × 300 = 180 ms.
        hideAnimator = ValueAnimator.ofFloat(rootView.getTranslationY(), -toastHeight);

        //自定义计算动画效果 速率
        hideAnimator.setDuration(Math.min((long) ((toastHeight - Math.abs(rootView.getTranslationY())) / toastHeight * 300f), 300L));
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rootView.setTranslationY(value);
            }
        });

        hideAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal goes through the handler, then onDismiss reports that the banner is
                // gone; onHide below fires earlier, as the slide-out starts.
                handler.sendEmptyMessage(MSG_REMOVE_VIEW);
                if (callback != null) {
                    callback.onDismiss(TopToast.this, getType());
                }
            }
        });
        hideAnimator.start();
        if (callback != null) {
            callback.onHide(this, getType());
        }
    }


    private void animateShow(final boolean notifySuccess) {
        // Returns from the current offset to 0 in 300 ms scaled by the share of the height still
        // hidden, capped at 300. For example, a banner dragged up 30 px of 100 comes back in 90
        // ms; with zero height no duration is set.
        slideAnimator = ValueAnimator.ofFloat(rootView.getTranslationY(), 0);
        if (toastHeight > 0) {
            slideAnimator.setDuration(Math.min((long) (300f * Math.abs(rootView.getTranslationY() / toastHeight)), 300L));
        }

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rootView.setTranslationY(value);
            }
        });

        slideAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible only now, matching the INVISIBLE set in show so the banner does not
                // flash in place before moving up.
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the first slide-in schedules the hide and installs touch handling; a
                // snap-back after a drag passes false, so the earlier dismiss timer keeps running.
                if (notifySuccess) {
                    scheduleDismiss(getDuration());
                    onShown();
                }
            }
        });
        slideAnimator.start();
    }


    /** 显示结束 */
    protected void onShown() {
        if (callback != null) {
            callback.onShow(TopToast.this, getType());
        }

        getRootView().setOnTouchListener(new View.OnTouchListener() {
            public float downY, lastY;
            private long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                View anchor = getRootView();
                if (anchor != null) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            downY = ev.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Released more than 25 dp above its resting place, the banner hides
                            // at once; otherwise it slides back down.
                            if (anchor.getTranslationY() < -DeviceUtils.dpToPx(25.0f)) {
                                scheduleDismiss(0);
                            } else {
                                animateShow(false);
                            }

                            if (clickListener != null) {
                                // Counts as a click only if the banner sits less than 5 dp above
                                // rest and the press lasted under 400 ms.
                                if (anchor.getTranslationY() > -DeviceUtils.dpToPx(5.0f)
                                        && System.currentTimeMillis() - downTime < 400) {
                                    clickListener.onClick(v);
                                }
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            lastY = ev.getY();
                            // Adds the finger's movement since ACTION_DOWN to the current
                            // translation; it is applied only at or below 0, so the banner never
                            // moves below its resting place.
                            float t = anchor.getTranslationY() + lastY - downY;
                            if (t <= 0 && isShowing()) {
                                anchor.setTranslationY(t);
                            }
                            break;
                    }
                }
                // Returning false leaves the event to the view's own handling as well.
                return false;
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Empty Callback to pass where a non-null instance is needed or to extend when only some
     * methods matter.
     */
    public static class NoOpCallback implements Callback {

        @Override
        public void onShow(TopToast toast, int type) {

        }

        @Override
        public void onHide(TopToast toast, int type) {

        }

        @Override
        public void onDismiss(TopToast toast, int type) {

        }
    }

    /**
     * onShow follows the finished slide-in, onHide the start of the slide-out and onDismiss its
     * end; type is the value of getType().
     */
    public interface Callback {
        void onShow(TopToast toast, int type);

        void onHide(TopToast toast, int type);

        void onDismiss(TopToast toast, int type);
    }
}
