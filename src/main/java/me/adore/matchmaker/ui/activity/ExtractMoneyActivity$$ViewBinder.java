/*
 * Binds the title hint and amount field of ExtractMoneyActivity by id and sends debounced clicks
 * on the submit button to onSubmit. The button is not kept as a field, so unbind clears only the
 * two views. A missing required view makes bind fail with the description string.
 */
package me.adore.matchmaker.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.adore.matchmaker.R;

public class ExtractMoneyActivity$$ViewBinder<T extends ExtractMoneyActivity>
        implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title_hint, "field \'tvTitleHint\'");
        target.tvTitleHint = finder.castView(view, R.id.tv_title_hint, "field \'tvTitleHint\'");
        view = finder.findRequiredView(source, R.id.et_money, "field \'etMoney\'");
        target.etMoney = finder.castView(view, R.id.et_money, "field \'etMoney\'");
        view = finder.findRequiredView(source, R.id.btn_submit, "method \'onSubmit\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSubmit(v);
            }
        });
    }

    public void unbind(T target) {
        target.tvTitleHint = null;
        target.etMoney = null;
    }
}
