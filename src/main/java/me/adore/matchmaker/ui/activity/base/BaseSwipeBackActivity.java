/*
 * Base over SwipeBackActivity with three concerns: the swipe-back gesture, set up once in onCreate
 * from isSwipeEnabled; status bar styling, applied to the title_bar view each time either
 * setContentView overload runs while hasTitleBar is true; and named overridePendingTransition
 * presets. applyStatusBarStyle picks a strategy by ROM first and API level second, and pads the
 * given view by the status bar height only when the bar was made transparent.
 */
package me.adore.matchmaker.ui.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import me.adore.matchmaker.R;
import me.adore.matchmaker.util.DeviceUtils;
import me.adore.matchmaker.util.StatusBarUtils;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseSwipeBackActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSwipeBack();
	}

	/**
	 * 设置滑动返回
	 */
	private void initSwipeBack() {
		// Called from onCreate right after super.onCreate, so an override must not rely on state a
		// subclass sets later.
		if (!isSwipeEnabled()) {
			getSwipeBackLayout().setEnableGesture(false);
		} else {
			getSwipeBackLayout().setEnableGesture(true);

			getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
			// The gesture starts only within 30 dp of the left edge.
			getSwipeBackLayout().setEdgeSize(DeviceUtils.dpToPx(30.0F));

			// The decor background is white while idle and turns transparent while dragging, so
			// what lies behind the window can show during the swipe.
			getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));

			getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
				@Override
				public void onScrollStateChange(int state, float scrollPercent) {
                    // Other states leave the background as it was.
                    if(state == SwipeBackLayout.STATE_DRAGGING) {
                        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
                    }else if(state == SwipeBackLayout.STATE_IDLE) {
                        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
                    }
				}

				@Override
				public void onEdgeTouch(int edgeFlag) {

				}

				@Override
				public void onScrollOverThreshold() {

				}
			});
		}
	}

	protected abstract boolean isSwipeEnabled();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTitleBar();
	}

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleBar();
    }

    /**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		if (hasTitleBar()) {
			// A layout without a title_bar view is skipped without error.
			final View titleBar = findViewById(R.id.title_bar);
			if (titleBar != null) {
				applyStatusBar(titleBar);
			}
		}
	}

    /**
     * 是否有标题栏
     */
    protected boolean hasTitleBar() {
        return true;
    }

	/**
	 * 沉浸式状态栏
	 * 
	 * @param appliedView
	 *            添加状态栏Padding后的View
	 */
	protected final void applyStatusBar(@Nullable View appliedView) {
		// Passes transparent as false, which only matters on API 21 and 22, where it gives an
		// opaque bar color and no padding.
		applyStatusBarStyle(appliedView, false);
	}

	/**
	 * 沉浸式状态栏
	 * 
	 * @param appliedView
	 *            添加状态栏Padding后的View
	 */
	protected final void applyStatusBarStyle(@Nullable View appliedView, boolean transparent) {
		int currentApiVersion = Build.VERSION.SDK_INT;
		final boolean applyActionBarPadding;
		// Flyme and MIUI are checked before API level, so a MIUI device on API 23 takes the MIUI
		// branch, not the Android 6.0 one.
		if (StatusBarUtils.isFlyme()) {
			// 魅族系统
			StatusBarUtils.setTransparentStatusBar(this);
			StatusBarUtils.setLightStatusBarMeizu(getWindow(), true, true);
			applyActionBarPadding = true;
		} else if (StatusBarUtils.isMiui()) {
			// 小米MIUI系统
			StatusBarUtils.setTransparentStatusBar(this);
			StatusBarUtils.setLightStatusBarMiui(getWindow(), true, true);
			applyActionBarPadding = true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Android6.0+系统
			StatusBarUtils.setTransparentStatusBar(this);
			StatusBarUtils.setLightStatusBarM(getWindow(), true, true);
			applyActionBarPadding = true;
		} else if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
			// Android5.0
			if (transparent) {
				StatusBarUtils.setTransparentStatusBar(this);
				applyActionBarPadding = true;
			} else {
				StatusBarUtils.setActivityStatusBarColor(this, 0xFF1F2435);
				applyActionBarPadding = false;
			}
		} else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
			// 4.4
			StatusBarUtils.setTransparentStatusBar(this);
			applyActionBarPadding = true;
		} else {
			// Below KitKat the status bar is left alone and no padding is added.
			applyActionBarPadding = false;
		}

		// Padding is added only when the bar became transparent and a view was given.
		if (applyActionBarPadding && appliedView != null) {
			StatusBarUtils.addStatusBarHeightToView(this, appliedView);
		}
	}

	/**
	 * 为标题栏添加状态栏高度的padding
	 *
	 * @param appliedView
	 *            添加状态栏Padding后的View
	 */
	protected void applyTitleBarPadding(@Nullable View appliedView) {
		// Decides by isLightStatusBarSupported alone, independent of what applyStatusBarStyle
		// chose.
		if (StatusBarUtils.isLightStatusBarSupported() && appliedView != null) {
			StatusBarUtils.addStatusBarHeightToView(this, appliedView);
		}
	}

    public void clearTransition() {
        // BaseActivity calls this after every finish.
        overridePendingTransition(-1, -1);
    }

	public void slideRightIn() {
		overridePendingTransition(R.anim.fade_right_in, R.anim.fade_left_out);
	}

	public void slideLeftIn() {
		overridePendingTransition(R.anim.fade_left_in, R.anim.fade_right_out);
	}

	public void fadeIn() {
		overridePendingTransition(R.anim.fade_alpha_in,-1);
	}

	public void fadeOut() {
		overridePendingTransition(-1, R.anim.fade_alpha_out);
	}

    /**
     * Used by BaseActivity after the login redirect; zoomOut is its pair on back press.
     */
    public void zoomIn() {
        overridePendingTransition(R.anim.fade_zoom_in, R.anim.push_static);
    }

    public void zoomOut() {
        overridePendingTransition(R.anim.push_static, R.anim.fade_zoom_out);
    }

    public void slideDownIn() {
        overridePendingTransition(R.anim.fade_down_in, R.anim.push_static);
    }

    public void slideDownOut() {
        overridePendingTransition(R.anim.push_static, R.anim.fade_down_out);
    }
}
