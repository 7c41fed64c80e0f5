/*
 * Home screen for a logged-in user. It shows the app name and the user's group name, and checks
 * for updates once the window first gains focus. Clicks open the profile editor, the invite code,
 * the invited users or the wallet, or start logout. Every forward move starts an activity and
 * plays the zoomIn transition. Logout goes through a managed dialog from onCreateDialog, which
 * clears the session and restarts HomeActivity in a fresh task.
 */
package me.adore.matchmaker.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.InvitationCode;
import me.adore.matchmaker.model.entity.User;
import me.adore.matchmaker.model.response.CheckUpdateResponse;
import me.adore.matchmaker.model.response.InvitationCodeRespone;
import me.adore.matchmaker.network.AppApi;
import me.adore.matchmaker.network.UserApi;
import me.adore.matchmaker.network.subscriber.ErrorHandlingSubscriber;
import me.adore.matchmaker.network.subscriber.LoadingSubscriber;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.view.dialog.ConfirmDialog;
import me.adore.matchmaker.view.font.TextView;
import me.adore.matchmaker.view.toast.Toaster;

import rx.Subscriber;

public class MainActivity extends BaseActivity {

    /**
     * 注销对话框ID索引
     */
    private static final int DIALOG_LOGOUT = 1;

    @Bind(R.id.title)
    TextView mTitle;

    @Bind(R.id.et_edit)
    TextView mName;

    /**
     * 子类完成相关布局初始化工作
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTitle.setText(R.string.app_name);
        showGroupName();
        initExtra();

    }

    /**
     * Expects a user in the session; if getUser returned null, this line would throw.
     */
    private void showGroupName() {

        final User user = UserSession.getUser();
        mName.setText(user.getGroupName());
    
    }

    private void initExtra() {

    }



    /**
     * Re-reads the session on each resume, so a group name changed while another screen was on top
     * shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        showGroupName();
    }

    @Override
    protected void onFirstFocus() {
        super.onFirstFocus();
        // The response is cast to CheckUpdateResponse and handed to the update dialog, the same
        // check HomeActivity makes.
        AppApi.checkUpdate(new ErrorHandlingSubscriber(this) {
            @Override
            public void onNext(Object t) {
                onUpdateResponse((CheckUpdateResponse) t);
            }

            public void onUpdateResponse(CheckUpdateResponse response) {
                ViewUtils.showUpdateDialog(MainActivity.this, response.getVersionInfo(), false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @OnClick({R.id.et_edit, R.id.bt_invite_code, R.id.bt_invite_user, R.id.bt_wallet,R.id.logout})
    public void onClick(View v){
        ViewUtils.disableFocusTemporarily(v);
        switch (v.getId()) {
            case R.id.et_edit:
                startActivity(new Intent(this, EditInfoActivity.class));
                zoomIn();
                break;
            case R.id.bt_invite_code:
                fetchInvitationCode();
                break;

            case R.id.bt_invite_user:
                startActivity(new Intent(this, InviteActivity.class));
                zoomIn();
            break;
            case R.id.bt_wallet:
                openWallet();
                break;
            case R.id.logout:
                showDialog(DIALOG_LOGOUT);
                break;
        }
    }
    private void openWallet(){
        startActivity(new Intent(this,WalletActivity.class));
        zoomIn();
    }
    private void fetchInvitationCode() {
        UserApi.getInvitationCode(new LoadingSubscriber<InvitationCodeRespone>(this) {
            public void onNext(InvitationCodeRespone t) {
                onCodeReceived(t);
            }

            public void onCodeReceived(InvitationCodeRespone response) {
                super.onNext(response);
                // Only the response's InvitationCode is used. A null code shows an error toast;
                // otherwise the code goes to CodeGeneratedActivity as extra "qc", which compiles
                // only because InvitationCode is Serializable or Parcelable.
                InvitationCode code = response.getInvitationCode();
                if (code == null) {
                    Toaster.showError("邀请码获取失败");
                } else {
                    Intent intent = new Intent(MainActivity.this, CodeGeneratedActivity.class);
                    intent.putExtra("qc", code);
                    startActivity(intent);
                    zoomIn();
                }
            }

            @Override
            protected void onFinish(Subscriber subscriber) {
                super.onFinish(subscriber);
            }
        });
    }
    /**
     * 弹出对话框
     *
     * @param id 对话框ID
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // The Activity creates the dialog for an id on the first showDialog call and reuses it
        // afterwards, so this runs once per id.
        if (DIALOG_LOGOUT == id) {
            dialog = new ConfirmDialog(self, R.string.dialog_logout_text) {
                @Override
                public void onConfirm(View v) {
                    super.onConfirm(v);
                    // The session is cleared first, so HomeActivity finds no user. Its intent has
                    // no action, so it shows the start button in place without the entrance
                    // animation.
                    UserSession.clearUser();
                    final Intent intent = new Intent(self, HomeActivity.class);
                    // CLEAR_TASK with NEW_TASK drops every screen of the current task, so back
                    // cannot reach the logged-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_left_in,
                            R.anim.fade_right_out);
                }
            };
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }
}
