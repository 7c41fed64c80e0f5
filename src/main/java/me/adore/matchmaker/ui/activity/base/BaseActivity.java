/*
 * Base activity that runs a fixed startup sequence: unless shouldSkipInit returns true, onCreate
 * sets the layout from getLayoutId, binds views with ButterKnife, then calls initView and initData
 * in that order. initView sends a logged-out user to RegActivity when needLogin is true, and
 * registers with EventBus when isEventBusEnabled is true. The loading dialog, the EventBus
 * registration and the list of Rx subscriptions are released together in onDestroy. Window focus
 * triggers onFirstFocus once per instance. The destroyed flag backs isDestroyed on API levels
 * below 21.
 */
package me.adore.matchmaker.ui.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.ui.activity.RegActivity;
import me.adore.matchmaker.util.LogUtil;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.listener.ErrorReporter;
import me.adore.matchmaker.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * 所有Activity的基础类，处理一些共同状态
 */
public abstract class BaseActivity extends BaseSwipeBackActivity {
	public static final String EXTRA_ERROR_MESSAGE = "KEY_ERROR_MESSAGE";
	public static final String EXTRA_MESSAGE = "KEY_MESSAGE";
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the loading dialog.
	 */
	private static final int DIALOG_LOADING = 0xffff7777;

	/**
	 * Created by onCreateDialog, so it stays null until showLoading first runs.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Fallback for isDestroyed below API 21; becomes true as the first step of onDestroy.
	 */
	private boolean destroyed;

	/**
	 * Never reset, so onFirstFocus runs only on the first focus gain of this instance.
	 */
	protected boolean focusHandled;
	protected boolean resumed;

	protected BaseActivity self;
    /**
     * Entries added through addSubscription are unsubscribed and the list cleared in onDestroy.
     */
    public List<Subscription> subscriptions = new ArrayList<>();

	@LayoutRes
	protected abstract int getLayoutId();

	protected abstract void initData(Bundle savedInstanceState);

    /**
     * Final so subclasses hook in through shouldSkipInit, initView and initData. When
     * shouldSkipInit returns true neither hook runs, so no login check or EventBus registration
     * happens; a layout id of 0 reports an illegal state and likewise skips both hooks.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		destroyed = false;
		self = this;

		if (shouldSkipInit(savedInstanceState)) {
			return;
		}

		if(getLayoutId()!=0){
			// 设置布局
			setContentView(getLayoutId());
			// 初始化ButterKnife
			ButterKnife.bind(this);
			// 初始化View
			initView(savedInstanceState);
			// 初始化数据
			initData(savedInstanceState);
		}else{
			ErrorReporter.reportIllegalState("\u6ca1\u6709\u63d0\u4f9b\u6b63\u786e\u7684LayoutId");
		}

    }

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected boolean isSwipeEnabled() {
		return false;
	}

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hiding the loading dialog is wrapped in try/catch so a failure there cannot stop the
     * unsubscribe loop or super.onDestroy.
     */
    @Override
    protected void onDestroy() {
    	destroyed = true;

    	// Guarded because registration only happens when isEventBusEnabled returned true during
    	// initView.
    	if(EventBus.getDefault().isRegistered(this)) {
		    EventBus.getDefault().unregister(this);
	    }

        try {
	        hideLoading();
        } catch(Exception e) {
	        e.printStackTrace();
        }

        // Subscriptions already unsubscribed are skipped; the list is emptied afterwards either
        // way.
        for(Subscription subscription : subscriptions) {
            if(!subscription.isUnsubscribed()) {
				subscription.unsubscribe();
			}
	    }

        subscriptions.clear();

        super.onDestroy();
    }

	/**
	 * The boolean from checkLoginAndRedirect is ignored, so after a redirect the EventBus
	 * registration, subclass overrides and initData still run.
	 */
	protected void initView(Bundle savedInstanceState) {
		if(needLogin()) {
			checkLoginAndRedirect();
		}

		if(isEventBusEnabled()) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Subclasses return false to skip the login check in initView.
	 */
	protected boolean needLogin() {
		return true;
	}

	/**
	 * 返回true时跳过初始化
	 */
	protected boolean shouldSkipInit(Bundle savedInstanceState) {
		return false;
	}

    /**
     * Builds an Intent only when no user is logged in; NEW_TASK together with CLEAR_TASK starts
     * RegActivity in a cleared task, then this activity plays zoomIn and finishes. Returns false
     * on redirect, true otherwise.
     */
    private boolean checkLoginAndRedirect() {
        Intent intent = null;
        if (!UserSession.isLoggedIn()) {
	        intent = new Intent(this, RegActivity.class);
        }

	    if(intent != null) {
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    intent.putExtra("clearTop", true);

		    startActivity(intent);
            zoomIn();
            finish();
            return false;
        }

        return true;
    }

	/**
	 * 返回按钮
	 */
	public void back(View v) {
		ViewUtils.disableFocusTemporarily(v);
		// Goes through onBackPressed so the zoomOut transition applies as it does for the hardware
		// back key.
		onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus && !focusHandled) {
			focusHandled = true;
			onFirstFocus();
			checkIntentExtras();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void checkIntentExtras() {
		if(getIntent() != null && TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_ERROR_MESSAGE))
			&& !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_MESSAGE))) {
		}
	}

	/**
	 * 第一次获得窗口焦点
	 */
	protected void onFirstFocus() {

	}

    /**
     * Skipped once destroyed; showDialog is only called when no dialog exists or it is hidden, and
     * the first call builds the dialog through onCreateDialog.
     */
    public void showLoading() {
        if(!isDestroyed()) {
	        if(loadingDialog == null || !loadingDialog.isShowing()) {
		        showDialog(DIALOG_LOADING);
	        }
        }
    }

	/**
	 * Does nothing when destroyed or when the dialog was never created.
	 */
	public void hideLoading() {
        if(!isDestroyed()) {
	        if(loadingDialog != null && loadingDialog.isShowing()) {
		        loadingDialog.cancel();
	        }
        }
	}

	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;

		switch(id) {
			case DIALOG_LOADING:
				loadingDialog = new LoadingDialog(this);
				// Can be cancelled with the back key but not by touching outside it.
				loadingDialog.setCancelable(true);
				loadingDialog.setCanceledOnTouchOutside(false);
				dialog = loadingDialog;
				break;
			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected void removeSubscription(Subscription subscription) {
        subscriptions.remove(subscription);
    }

	/**
	 * Every finish, including the one after the login redirect, is followed by clearTransition.
	 */
	@Override
	public void finish() {
		super.finish();
		clearTransition();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		LogUtil.d("onTrimMemory:%s",this + ": " + level);
	}

	/**
	 * super.onBackPressed runs first, then the zoomOut transition is set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		zoomOut();
	}

	/****************** 以下为子类的辅助控制方法 **********************/
	protected boolean isEventBusEnabled() {
		// Default off; returning true makes initView register the activity and onDestroy
		// unregister it.
		return false;
	}

	/**
	 * API 21 and above use the platform value; lower levels, or an exception from the platform
	 * call, fall back to the destroyed field.
	 */
	@Override
	public boolean isDestroyed() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				return super.isDestroyed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return destroyed;
	}
}
