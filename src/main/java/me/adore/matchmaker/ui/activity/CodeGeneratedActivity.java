/*
 * Shows an invitation code passed in the intent: the code, its expiry date, a hint with the member
 * days and cash reward, and its QR image. A long press on the image saves it. Two buttons share
 * the invitation link through a share dialog or send it by SMS. The InvitationCode is read in
 * shouldSkipInit, before initData runs, and every later method uses it without a null check.
 * Results of shares started from this screen are forwarded to the Umeng share API.
 */
package me.adore.matchmaker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.umeng.socialize.UMShareAPI;

import me.adore.matchmaker.R;
import me.adore.matchmaker.image.DisplayOptions;
import me.adore.matchmaker.image.ImageManager;
import me.adore.matchmaker.model.entity.InvitationCode;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.ui.fragment.ShareFragment;
import me.adore.matchmaker.util.DeviceUtils;
import me.adore.matchmaker.util.StringUtils;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.view.font.TextView;

public class CodeGeneratedActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller puts a Parcelable InvitationCode. Without it the
     * screen closes at once.
     */
    public final static String EXTRA_INVITATION_CODE = "qc";
    @Bind(R.id.iv_code) ImageView qcImage;
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.tv_code) TextView mCode;
    @Bind(R.id.tv_hint) TextView mTvHint;
    @Bind(R.id.expiration_time) TextView mExpirationTime;

    @Bind(R.id.fix_height) View fixHeight;
    @Bind(R.id.scrollView) NestedScrollView mNestedScrollView;
    @Bind(R.id.fix_height2) View fixHeight2;

    private InvitationCode invitationCode;

    @Override
    protected boolean shouldSkipInit(final Bundle savedInstanceState) {
        // When the extra is missing, the activity calls finish and returns true to skip
        // initialization instead of deferring to the base class.
        invitationCode = getIntent().getParcelableExtra(EXTRA_INVITATION_CODE);
        if (null == invitationCode) {
            finish();
            return true;
        }
        return super.shouldSkipInit(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_generated;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        adjustSpacerHeights();
        mTitle.setText(R.string.str_invite_code);
        // Appending "" turns the value into a String, so the CharSequence overload of setText is
        // used rather than the int resource-id overload.
        mCode.setText(invitationCode.getCode() + "");
        mExpirationTime.setText(StringUtils.formatDate(invitationCode.getExpirationTime(), getText(R.string.invite_expiration_time).toString()));
        // The member days and cash values are turned into strings to fill the two format arguments
        // of the agreement hint.
        mTvHint.setText(getString(R.string.invite_agreement, invitationCode.getSendMemberDay() + "", invitationCode.getCash() + ""));
        // The original image is cached under its own url, where the save menu looks for it.
        DisplayOptions options = new DisplayOptions(invitationCode.getQRCode());
        options.setOriginal(true);
        ImageManager.getInstance().display(this, qcImage, options);
    }

    // Sizes the spacer views according to the screen height.
    private void adjustSpacerHeights() {
        // Screen heights between 1000 and 2000 px give 15 dp spacers, heights above 2000 give 20
        // dp, and smaller screens get none. For example, 1920 gives 15 dp, 2560 gives 20 dp and
        // 800 gives 0.
        int screenHeight = ViewUtils.getScreenHeight();
        ViewGroup.LayoutParams lp = fixHeight.getLayoutParams();
        if (screenHeight > 1000 && screenHeight < 2000) {
            lp.height = DeviceUtils.dpToPx(this, 15.0F);
        } else if (screenHeight > 2000) {
            lp.height = DeviceUtils.dpToPx(this, 20.0F);
        } else {
            lp.height = 0;
        }
        fixHeight.setLayoutParams(lp);
        // The same LayoutParams object is set on both spacers, so they always end up with equal
        // heights.
        fixHeight2.setLayoutParams(lp);
    }

    @OnLongClick(R.id.iv_code)
    public boolean onLongClick(View v){
        switch (v.getId()) {
            case R.id.iv_code: {
                ViewUtils.saveImage(this,invitationCode.getQRCode());
            }
        }
        // Returning false reports the long press as not consumed, even after the save has started.
        return false;
    }

    @OnClick({R.id.bt_share_media, R.id.bt_share_sms})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.bt_share_media: {
                // The share dialog carries the invitation's share URL, a fixed title and text that
                // includes the member days.
                ShareFragment.newInstanceWithUrl(invitationCode.getShareUrl())
                        .setTitle(getString(R.string.share_title))
                        .setText(getString(R.string.share_content, invitationCode.getSendMemberDay() + ""))
                        .showDialog(getFragmentManager());
            } break;
            case R.id.bt_share_sms: {
                StringUtils.sendSms(this, invitationCode.getSmsContent() + "", null);
            } break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share sheet starts its shares from this screen, so their results arrive here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isSwipeEnabled(){
        return true;
    }
}
