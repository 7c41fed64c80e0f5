/*
 * Shows a share sheet pinned to the bottom of the screen whose buttons send a title, text, target
 * URL and image to a chosen platform through the Umeng share library. Factory methods and chained
 * setters fill in the content, and show() refuses to open when the URL is empty. onCreateView
 * fills the remaining gaps with defaults, and onStart slides the buttons in. A click checks that
 * the platform's app is installed, builds a ShareAction in shareToPlatform, and then dismisses the
 * sheet. Only the URL, title and text survive recreation; the image and callback do not.
 */
package me.adore.matchmaker.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import me.adore.matchmaker.App;
import me.adore.matchmaker.R;
import me.adore.matchmaker.util.LogUtil;
import me.adore.matchmaker.util.NetworkUtils;
import me.adore.matchmaker.util.StringUtils;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.view.LoadingDialog;
import me.adore.matchmaker.view.toast.TopToast;
import me.adore.matchmaker.view.toast.Toaster;

public class ShareFragment extends DialogFragment implements View.OnClickListener {
    @Bind(R.id.top_tayout)
    public ViewGroup layout;
    /**
     * Set on the first onStart so the entry animation plays once per instance; it is not saved, so
     * a recreated sheet animates again.
     */
    boolean animationStarted = false;
    /**
     * Image attached to the share; null until a setter runs, and replaced by the launcher icon in
     * initDefaults if still null then.
     */
    private UMImage shareMedia;
    private String targetUrl;
    private String shareTitle;
    private String shareText;
    private Activity activity;
    /**
     * Optional result listener; when it is null, shareToPlatform falls back to defaultCallback.
     */
    private UMShareListener callback;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    /**
     * 创建带分享链接的,用于显示的dialog
     */
    public static ShareFragment newInstanceWithUrl(String url) {
        ShareFragment fragment = new ShareFragment();
        fragment.targetUrl = url;
        return fragment;
    }
    public static ShareFragment newInstanceWithContent(String title,String url,String text) {
        ShareFragment fragment = new ShareFragment();
        fragment.shareTitle = title;
        fragment.targetUrl = url;
        fragment.shareText = text;
        return fragment;
    }
    public static ShareFragment newInstanceWithContentAndMedia(String title,String url,String text,String media) {
        ShareFragment fragment = new ShareFragment();
        fragment.shareTitle = title;
        fragment.targetUrl = url;
        fragment.shareText = text;
        // The image is built from App.appContext by setMediaUrl, so this factory works before any
        // Activity is attached.
        fragment.setMediaUrl(media);
        return fragment;
    }

    public ShareFragment setMediaResource(@NonNull  Context context,@DrawableRes int resId) {
        // An Activity is swapped for its application context so the image does not hold on to the
        // Activity after the sheet closes.
        Context finalContext = context instanceof Activity ? context.getApplicationContext() : context;
        shareMedia = new UMImage(finalContext, resId);
        return this;
    }



    public ShareFragment setCallback(@NonNull UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareFragment setMediaUrl(@NonNull String mediaUrl) {
        shareMedia = new UMImage(App.appContext, mediaUrl);
        return this;
    }

    public ShareFragment setTitle(String title) {
        // A null title is ignored, so an earlier title or the default from initDefaults stays in
        // place.
        if (title == null) {
            return this;
        }
        shareTitle = title;
        return this;
    }

    public ShareFragment setTargetUrl(String url) {
        targetUrl = url;
        return this;
    }
    public ShareFragment setText(String text) {
        this.shareText = text;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share library can report the outcome of a platform app it
        // launched to the share listener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet restored with its recreated host gets back the content it was shown with.
        if (savedInstanceState != null) {
            targetUrl = savedInstanceState.getString("targetUrl");
            shareTitle = savedInstanceState.getString("shareTitle");
            shareText = savedInstanceState.getString("shareText");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("targetUrl", targetUrl);
        outState.putString("shareTitle", shareTitle);
        outState.putString("shareText", shareText);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The themed dialog comes without layout settings; gravity, size and background are
        // applied later in onCreateView and onStart.
        return new Dialog(getActivity(), R.style.theme_share_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation, so every content field is non-null before any click can read it;
        // it needs getActivity() to be non-null.
        initDefaults();
        // This must happen here, before DialogFragment installs the inflated view as the dialog
        // content; after that the window feature can no longer be requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//不要标题栏

        Window window = getDialog().getWindow();

        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        View view = inflater.inflate(R.layout.view_share_layout, container, false);
        // Fills the layout field and attaches the button listeners; onDestroyView undoes this.
        ButterKnife.bind(this, view);

        // config the loading dialog shown when sharing.
        Config.dialog = new LoadingDialog(activity);
        return view;
    }

    private void initDefaults() {
        activity = getActivity();

        // Defaults apply only to fields still null, so values from factories, setters or restored
        // state win. For example, a missing title becomes the app's sample name, while the URL and
        // text become empty.
        if (shareMedia == null) {
            shareMedia = new UMImage(activity.getApplicationContext(), R.drawable.ic_launcher);
        }
        if (targetUrl == null) {
            targetUrl = "";
        }
        if (shareTitle == null) {
            shareTitle = "示例应用";
        }
        if (shareText == null) {
            shareText = "";
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again whenever the host returns to the foreground; the flag keeps the
        // buttons from replaying their entry animation each time.
        if (!animationStarted) {
            animationStarted = true;
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // Full width and wrap-content height keep the sheet as a strip along the bottom edge.
            getDialog().getWindow().setAttributes(params);
            // Change bg dim
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));

            // 动画效果
            animateChildrenIn(layout);


        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Animates every direct child of the container separately, with staggered start times, so the
     * buttons appear one after another.
     */
    private void animateChildrenIn(final ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            // Hidden during the start delay; the listener makes the child visible once its
            // animator starts.
            child.setVisibility(View.INVISIBLE);
            child.clearAnimation();
            // The current translation is kept as the resting position, so the slide ends where the
            // layout placed the child.
            final float offset = child.getTranslationY();
            ValueAnimator animator = ObjectAnimator.ofFloat(1.0f, 0.0f);
            // For example, the child at index 3 waits 200 + 3 × 50 = 350 ms, then animates for 200
            // ms and settles at 550 ms.
            animator.setDuration(200);
            // each child starts a little later than the previous one
            animator.setStartDelay(200 + (i * 50));
            // The overshoot lets the animated value dip below 0, so each button rises slightly
            // past its resting place before settling.
            animator.setInterpolator(new OvershootInterpolator(2f));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    child.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    child.setVisibility(View.VISIBLE);
                }
            });
            animator.addUpdateListener(TranslateAlphaUpdater.create(child, offset));
            animator.start();
        }
    }

    /**
     * Maps the animator value from 1 to 0 onto position and opacity. At 1 the child sits 200 px
     * below offset and is transparent. At 0.5 it is 100 px below and half opaque. At 0 it rests at
     * offset, fully opaque.
     */
    static void applyTranslationAndAlpha(View child, float offset, ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        child.setTranslationY(offset + (value * 200));
        child.setAlpha(1 - value);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Config.dialog is static and was set in onCreateView with this sheet's Activity; clearing
        // it here stops the share library from holding that Activity after the sheet closes.
        Config.dialog = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the window's enter and exit transition; it is done here because the dialog exists
        // only after onCreateView.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.animation_share_dialog;

    }

    public void showDialog(FragmentManager fm) {
        // The class name serves as the fragment tag.
        show(fm, getClass().getName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // This check runs before initDefaults, and isEmpty treats null as empty. So a sheet built
        // by newInstance() with no setTargetUrl call shows an error toast and never opens.
        if (TextUtils.isEmpty(targetUrl)) {
            TopToast.makeError("分享失败了！").show();
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.weixin, R.id.weixin_circle, R.id.qq, R.id.weibo, R.id.link, R.id.btn_cancel})
    @Override
    public void onClick(View v) {
        ViewUtils.disableFocusTemporarily(v);
        boolean shouldExcute = false;
        switch (v.getId()) {
            // The link case copies the URL and then falls through into the weibo case, so
            // shouldExcute becomes true. shareToPlatform has no case for this id and sets no
            // platform, so its getPlatform() check decides whether share() runs.
            case R.id.link:
                StringUtils.copyToClipboard(targetUrl);
                Toaster.showRes(R.string.toast_chat_text_copy_success);
            case R.id.weibo:
                shouldExcute = true;
                break;
            case R.id.weixin:
                // When the app is missing, only a toast is shown; the sheet still closes below.
                if (UMShareAPI.get(App.appContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    shouldExcute = true;
                } else {
                    Toaster.show("请先安装微信");
                }
                break;
            case R.id.weixin_circle:
                if (UMShareAPI.get(App.appContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    shouldExcute = true;
                } else {
                    Toaster.show("请先安装微信");
                }
                break;
            case R.id.qq:
                if (UMShareAPI.get(App.appContext).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    shouldExcute = true;
                } else {
                    Toaster.show("请先安装QQ");
                }
                break;
        }
        // Cancel matches no case, so for that button the sheet only closes.
        if (shouldExcute) {
            shareToPlatform(v);
        }
        // Runs for every button, so the sheet closes whether or not a share was started.
        dismiss();
    }

    /**
     * Static, so it keeps no fragment or Activity alive; it only shows toasts and writes log
     * entries for success, failure or cancellation.
     */
    private static UMShareListener defaultCallback = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.log("分享成功啦");
            TopToast.makeText("分享成功").show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.logError(t, "分享失败啦");
            TopToast.makeError("分享失败").show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            TopToast.makeError("取消分享").show();
            LogUtil.log("分享取消了");
        }
    };

    private void shareToPlatform(View v) {
        // Without a network connection the share is abandoned; onClick still dismisses the sheet
        // afterwards.
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            TopToast.makeError("网络连接不可用，请稍后重试！").show();
            return;
        }
        // The activity field was set by initDefaults in onCreateView, so it is set before any
        // button can be clicked.
        ShareAction shareAction = new ShareAction(activity);
        shareAction.withTargetUrl(targetUrl);
        if (shareMedia != null) {
            shareAction.withMedia(shareMedia);
        }
        if (callback != null) {
            shareAction.setCallback(callback);
        } else {
            shareAction.setCallback(defaultCallback);

        }


        // WeChat, Moments and QQ receive the title and text separately.
        switch (v.getId()) {
            case R.id.weixin:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(shareText)
                        .withTitle(shareTitle);
                break;
            case R.id.weixin_circle:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(shareText)
                        .withTitle(shareTitle);
                break;
            case R.id.qq:
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                        .withText(shareText)
                        .withTitle(shareTitle);
                break;
            case R.id.weibo:
                shareAction.setPlatform(SHARE_MEDIA.SINA);
                // Weibo takes no title, so the title goes into the text. With title "A" and text
                // "B" it sends "A，B"; with empty text it sends just "A".
                if (TextUtils.isEmpty(shareText)) {
                    shareAction.withText(shareTitle);
                } else {
                    shareAction.withText(shareTitle + "，" + shareText);
                }
                break;

        }
        // Ids without a platform case skip share() here.
        if (shareAction.getPlatform() != null) {
            shareAction.share();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the layout field so the fragment does not keep the destroyed view hierarchy.
        ButterKnife.unbind(this);
    }



}
