/*
 * Entry screen that, when opened from the launcher, either plays the entrance animation for a
 * logged-out user or jumps straight to MainActivity for a logged-in one. shouldSkipInit reads the
 * user from the session before initData branches on it. onFirstFocus repeats the same test to
 * schedule the entrance and an update check. Every delayed step is posted on one Handler, which
 * onDestroy empties so nothing fires after the screen is gone.
 */
package me.adore.matchmaker.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.Bind;

import me.adore.matchmaker.ActivityStack;
import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.User;
import me.adore.matchmaker.model.response.CheckUpdateResponse;
import me.adore.matchmaker.network.AppApi;
import me.adore.matchmaker.network.subscriber.ErrorHandlingSubscriber;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.view.font.TextView;

public class HomeActivity extends BaseActivity {

    /**
     * Runs the delayed entrance and jump, so that onDestroy can drop those still pending.
     */
    private final Handler handler = new Handler();

    @Bind(R.id.btn_start)
    public TextView btnStart;

    @Bind(R.id.iv_label)
    public ImageView mIvLabel;

    @Bind(R.id.iv_logo)
    public ImageView mIvLogo;

    public User user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected boolean shouldSkipInit(Bundle savedInstanceState) {
        // A launch that only brought an existing task forward finishes this extra copy at once and
        // skips init, so the running screens stay on top.
        Intent intent = getIntent();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return true;
        }
        user = UserSession.getUser();
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // ACTION_FIRST_OPEN equals the launcher's MAIN action. An explicit intent, such as the one
        // sent after logout, has no action and takes the else branch, where the views are placed
        // at their final spots without animation.
        if (ACTION_FIRST_OPEN.equals(getIntent().getAction())) {

            // if user isn't logged yet, do normal one-key-start animation, else
            // it will take the user to the main activity
            if (!UserSession.isLoggedIn() || user == null) {

                scheduleEnter(ANIM_TIME_EXPANDED_NO_GUIDE);

            } else {
                handler.postDelayed(() -> goToMain(),
                        ANIM_TIME_EXPANDED_GUIDE);
            }

        } else {
            btnStart.setTranslationY(0);
            mIvLabel.setVisibility(View.VISIBLE);

            mIvLogo.setTranslationY(0);
            mIvLogo.setVisibility(View.VISIBLE);
        }
    }

    private static final String ACTION_FIRST_OPEN = "android.intent.action.MAIN";
    private static final int ANIM_TIME_EXPANDED_NO_GUIDE = 1200;
    private static final int ANIM_TIME_EXPANDED_GUIDE = 1300;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance replays the entrance after 500 ms and checks for updates again.
        scheduleEnter(500);
        checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, so a queued entrance or goToMain cannot run
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Asks ActivityStack to finish all the activities it tracks before this one finishes.
        ActivityStack.getInstance().finishAll();
        super.onBackPressed();
    }


    final void goToMain() {
        Intent intent = new Intent(self, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task, so this screen is removed and back
        // from MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        zoomIn();
    }

    final void animateEntrance() {

        // The button and logo slide from their current offset to zero over 500 ms, while the logo
        // and label fade in over the same 500 ms.
        animateTranslationToZero(btnStart, 500);
        animateTranslationToZero(mIvLogo, 500);

        ViewUtils.fadeIn(mIvLogo, 500);
        ViewUtils.fadeIn(mIvLabel, 500);
    }

    @Override
    protected void onFirstFocus() {
        super.onFirstFocus();
        if (ACTION_FIRST_OPEN.equals(getIntent().getAction())
                && (!UserSession.isLoggedIn() || user == null)) {

            scheduleEnter(1500L);
            //检查是否有升级
            checkUpdate();
        }
    }

    private void checkUpdate() {
        AppApi.checkUpdate(new ErrorHandlingSubscriber(this) {
            @Override
            public void onNext(Object t) {
                onUpdateResponse((CheckUpdateResponse) t);
            }

            public void onUpdateResponse(CheckUpdateResponse response) {
                ViewUtils.showUpdateDialog(HomeActivity.this, response.getVersionInfo(), false);
            }
        });
    }

    private void scheduleEnter(long time) {
        handler.postDelayed(() -> animateEntrance(), time);
    }

    /**
     * Animates translationY from its current value to 0 with deceleration. For example, a view at
     * 200 px moves fast at first and slows as it reaches 0. A duration of 0 or less leaves the
     * ValueAnimator default of 300 ms.
     */
    private void animateTranslationToZero(View view, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(view.getTranslationY(),
                0);
        animator.setInterpolator(new DecelerateInterpolator());
        if (duration > 0) {
            animator.setDuration(duration);
        }
        animator.addUpdateListener(animation -> applyAnimatedTranslation(view, animation));
        animator.start();
    }

    static void applyAnimatedTranslation(View view, ValueAnimator animator) {
        // The cast holds because the animator was built with ofFloat.
        float value = (Float) animator.getAnimatedValue();
        view.setTranslationY(value);
    }

    public void toReg(View view) {
        ViewUtils.disableFocusTemporarily(view);
        startActivity(new Intent(this, RegActivity.class));
        slideDownIn();
    }
}
