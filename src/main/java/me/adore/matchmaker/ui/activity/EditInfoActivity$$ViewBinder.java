/*
 * Binds EditInfoActivity's title, organization field, name field and submit button to views by id.
 * Debounced clicks on the submit button go to onSubmit along with the clicked view. unbind nulls
 * the four fields but leaves the click listener in place. A missing required view makes bind fail,
 * with the description string in the error.
 */
package me.adore.matchmaker.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.adore.matchmaker.R;

public class EditInfoActivity$$ViewBinder<T extends EditInfoActivity>
        implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field \'mTitle\'");
        target.mTitle = finder.castView(view, R.id.title, "field \'mTitle\'");
        view = finder.findRequiredView(source, R.id.edit_organization, "field \'mEditOrganization\'");
        target.mEditOrganization = finder.castView(view, R.id.edit_organization, "field \'mEditOrganization\'");
        view = finder.findRequiredView(source, R.id.et_charge_name, "field \'mEditChargeName\'");
        target.mEditChargeName = finder.castView(view, R.id.et_charge_name, "field \'mEditChargeName\'");
        // The submit button is both a bound field and the click source, hence the combined
        // description.
        view = finder.findRequiredView(source, R.id.btn_submit, "field \'btnSubmit\' and method \'onSubmit\'");
        target.btnSubmit = finder.castView(view, R.id.btn_submit, "field \'btnSubmit\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSubmit(v);
            }
        });
    }

    public void unbind(T target) {
        target.mTitle = null;
        target.mEditOrganization = null;
        target.mEditChargeName = null;
        target.btnSubmit = null;
    }
}
