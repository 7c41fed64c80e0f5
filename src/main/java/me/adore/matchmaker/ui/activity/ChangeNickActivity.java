package me.adore.matchmaker.ui.activity;

import android.os.Bundle;

import me.adore.matchmaker.ui.activity.base.BaseActivity;

/**
 * getLayoutId returns 0 instead of a layout id, and initData does nothing.
 */
public class ChangeNickActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }
}
