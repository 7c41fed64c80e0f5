/*
 * Binds MainActivity's title and group-name views to fields through ButterKnife. Clicks on the
 * name and on the invite-code, invited-users, wallet and logout buttons all go to the single
 * onClick method. Only the two fields are cleared on unbind.
 */
package me.adore.matchmaker.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.adore.matchmaker.R;

public class MainActivity$$ViewBinder<T extends me.adore.matchmaker.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    // The name view is both a field and a click target, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.et_edit, "field 'mName' and method 'onClick'");
    target.mName = finder.castView(view, R.id.et_edit, "field 'mName'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any such listener until
    // the current one is handled, so a double tap does not run onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    // The four buttons are looked up only for their listeners and get no field.
    view = finder.findRequiredView(source, R.id.bt_invite_code, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_invite_user, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_wallet, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.logout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mName = null;
  }
}
