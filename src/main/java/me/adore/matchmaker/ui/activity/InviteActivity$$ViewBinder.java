/*
 * Binds InviteActivity's title view, which shows the invited-user total, to tvTitle through
 * ButterKnife and clears that field on unbind.
 */
package me.adore.matchmaker.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import me.adore.matchmaker.R;

public class InviteActivity$$ViewBinder<T extends me.adore.matchmaker.ui.activity.InviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
  }
}
