/*
 * Lets the user withdraw part of their balance. The screen opens only when the session user exists
 * and has a non-empty WxOpenId. It shows the balance, and on submit it validates the typed amount
 * against that balance before calling ApiService.extractMoney. A non-null response opens
 * ExtractSuccessActivity with the returned cash as the "money" extra, and this screen finishes 700
 * ms later.
 */
package me.adore.matchmaker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.User;
import me.adore.matchmaker.model.response.SetAccountDetailsResponse;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.network.subscriber.LoadingSubscriber;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.FormValidator;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.listener.HandlerUtils;
import me.adore.matchmaker.view.font.EditText;
import me.adore.matchmaker.view.font.TextView;

public class ExtractMoneyActivity extends BaseActivity {
    @Bind(R.id.tv_title_hint) TextView tvTitleHint;
    @Bind(R.id.et_money) EditText etMoney;
    /**
     * Captured once in shouldSkipInit. The balance shown in initData and checked on submit comes
     * from this copy, not from a fresh read of the session.
     */
    private User user;

    @Override
    protected boolean shouldSkipInit(Bundle savedInstanceState) {
        user = UserSession.getUser();
        // Either a missing user or an empty WxOpenId finishes the activity and skips
        // initialization.
        if (user == null || TextUtils.isEmpty(user.getWxOpenId())) {
            finish();
            return true;
        }
        return super.shouldSkipInit(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitleHint.setText(getString(R.string.extract_count, "" + user.getBalance()));
        etMoney.setHint(getString(R.string.extract_input_hint, user.getBalance() + ""));
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @OnClick(R.id.btn_submit)
    public void onSubmit(View v) {
        ViewUtils.disableFocusTemporarily(v);
        String money = etMoney.getText().toString();
        if (FormValidator.isWithdrawAmountValid(money, user.getBalance())) {
            ApiService.extractMoney(Integer.valueOf(money), new LoadingSubscriber<SetAccountDetailsResponse>(ExtractMoneyActivity.this) {
                @Override
                public void onNext(SetAccountDetailsResponse setAccountDetailsResponse) {
                    super.onNext(setAccountDetailsResponse);
                    if (setAccountDetailsResponse != null) {
                        Intent intent = new Intent(ExtractMoneyActivity.this, ExtractSuccessActivity.class);
                        // The cash is sent as a String because the success screen reads it with
                        // getStringExtra.
                        intent.putExtra("money", setAccountDetailsResponse.getCash() + "");
                        startActivity(intent);
                        zoomIn();
                        // The success screen is started first and this one is finished 700 ms
                        // later, so it is removed behind the new screen rather than at once.
                        HandlerUtils.postDelayed(() -> ExtractMoneyActivity.this.finish(), 700);
                    }
                }
            });
        }
    }
}
