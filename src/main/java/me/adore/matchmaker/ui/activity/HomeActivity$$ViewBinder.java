/*
 * Binds HomeActivity's start button, label image and logo image to their fields through
 * ButterKnife, failing on any required view the layout lacks. unbind clears the same three fields
 * so the activity no longer holds the released views.
 */
package me.adore.matchmaker.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import me.adore.matchmaker.R;

public class HomeActivity$$ViewBinder<T extends me.adore.matchmaker.ui.activity.HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btnStart'");
    target.btnStart = finder.castView(view, R.id.btn_start, "field 'btnStart'");
    view = finder.findRequiredView(source, R.id.iv_label, "field 'mIvLabel'");
    target.mIvLabel = finder.castView(view, R.id.iv_label, "field 'mIvLabel'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'");
    target.mIvLogo = finder.castView(view, R.id.iv_logo, "field 'mIvLogo'");
  }

  @Override
  public void unbind(T target) {
    target.btnStart = null;
    target.mIvLabel = null;
    target.mIvLogo = null;
  }
}
