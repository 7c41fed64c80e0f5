package me.adore.matchmaker.listener;

import android.support.v4.view.ViewPager;

/**
 * Listener that ignores every page change callback.
 */
public class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * All three callbacks do nothing; a subclass can override only the ones it needs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
