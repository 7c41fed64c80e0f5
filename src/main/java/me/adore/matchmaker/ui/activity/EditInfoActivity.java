/*
 * Lets the user edit their organization name and their own name and save both to the server.
 * initData prefills the two fields from the current session user, adds filters to both, and lifts
 * the submit button above the soft keyboard while the keyboard is shown. Submitting, from the
 * button or the keyboard action, first checks that both fields are non-empty. It then calls
 * ApiService.updateUser under a loading subscriber that leaves the screen once the request
 * completes.
 */
package me.adore.matchmaker.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.User;
import me.adore.matchmaker.model.response.UpdateUserResponse;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.network.subscriber.LoadingSubscriber;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.FormValidator;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.listener.KeyboardHeightObserver;
import me.adore.matchmaker.listener.KeyboardUtils;
import me.adore.matchmaker.view.filter.LengthFilter;
import me.adore.matchmaker.view.filter.SpaceFilter;
import me.adore.matchmaker.view.font.EditText;
import me.adore.matchmaker.view.font.TextView;

import rx.Subscriber;

public class EditInfoActivity extends BaseActivity {

    @Bind(R.id.btn_submit) TextView btnSubmit;
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.edit_organization) EditText mEditOrganization;
    @Bind(R.id.et_charge_name) EditText mEditChargeName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTitle.setText(R.string.info_edit);
        // UserSession must hold a user at this point, because its group name and name are read
        // without a check.
        User user = UserSession.getUser();
        mEditOrganization.addFilter(new SpaceFilter());
        mEditOrganization.addFilter(new LengthFilter());
        mEditChargeName.addFilter(new SpaceFilter());
        mEditChargeName.addFilter(new LengthFilter());
        mEditOrganization.setText(user.getGroupName());
        mEditChargeName.setText(user.getName());

        KeyboardHeightObserver.observe(this, new KeyboardHeightObserver.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int height) {
                // The animation starts from the button's current offset rather than from zero, so
                // it does not jump if the keyboard changes while a slide is still running. It ends
                // at the keyboard's height above the resting place.
                ViewUtils.slideAnimate(btnSubmit, LinearLayout.VERTICAL, btnSubmit.getTranslationY(), -height, 300);
            }

            @Override
            public void onKeyboardHidden() {
                // Slides the button back to its resting offset of zero over the same 300 ms.
                ViewUtils.slideAnimate(btnSubmit, LinearLayout.VERTICAL, btnSubmit.getTranslationY(), 0, 300);
            }
        });

        // The editor action on the name field submits the form, through onImeDone.
        KeyboardUtils.setEditorActionCallback(self, mEditChargeName, EditInfoRunnable.create(this));
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    // Run from the editor action of the name field.
    final void onImeDone(){
        // There is no clicked view on this path, so onSubmit receives null.
        onSubmit(null);
    }

    @OnClick(R.id.btn_submit)
    public void onSubmit(View v) {
        ViewUtils.disableFocusTemporarily(v);
        String organization = mEditOrganization.getText().toString();
        String name = mEditChargeName.getText().toString();
        // The second check runs only when the first passes, so the user sees at most one
        // validation message per attempt.
        if (FormValidator.checkNotEmpty(organization, "还没输入机构名")
                && FormValidator.checkNotEmpty(name, "还没输入姓名")) {
            // addSubscription registers the request. onFinish below removes that same subscriber
            // once the request ends, so finished requests do not stay registered.
            addSubscription(
                    ApiService.updateUser(organization, name, new LoadingSubscriber<UpdateUserResponse>(this) {
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            // The screen closes only after the request completes. The response
                            // body is not inspected here.
                            onBackPressed();
                        }

                        @Override
                        protected void onFinish(Subscriber subscriber) {
                            super.onFinish(subscriber);
                            removeSubscription(subscriber);
                        }
                    }));
        }
    }
}
