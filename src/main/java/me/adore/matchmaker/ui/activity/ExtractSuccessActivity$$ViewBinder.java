/*
 * Binds the amount text of ExtractSuccessActivity by id and sends debounced clicks on the done
 * button to onComple, which takes no view argument. unbind clears only tvMoney.
 */
package me.adore.matchmaker.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.adore.matchmaker.R;

public class ExtractSuccessActivity$$ViewBinder<T extends ExtractSuccessActivity>
        implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_money, "field \'tvMoney\'");
        target.tvMoney = finder.castView(view, R.id.tv_money, "field \'tvMoney\'");
        view = finder.findRequiredView(source, R.id.btn_comple, "method \'onComple\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onComple();
            }
        });
    }

    public void unbind(T target) {
        target.tvMoney = null;
    }
}
