/*
 * Shows the withdrawn amount passed from ExtractMoneyActivity in the "money" extra, formatted
 * through a currency string resource. The done button closes the screen.
 */
package me.adore.matchmaker.ui.activity;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.OnClick;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.view.font.TextView;

public class ExtractSuccessActivity extends BaseActivity {
    @Bind(R.id.tv_money) TextView tvMoney;
    /**
     * The "0" default is replaced in shouldSkipInit by the extra, and becomes null if the extra is
     * absent.
     */
    String money = "0";

    @Override
    protected boolean shouldSkipInit(Bundle savedInstanceState) {
        money = getIntent().getStringExtra("money");
        return super.shouldSkipInit(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_success;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvMoney.setText(getString(R.string.str_renminbi, money));
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @OnClick(R.id.btn_comple)
    public void onComple() {
        onBackPressed();
    }
}
