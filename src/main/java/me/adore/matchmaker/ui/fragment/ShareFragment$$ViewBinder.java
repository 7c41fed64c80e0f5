/*
 * Wires the share sheet's views to a ShareFragment: bind() looks up the container and six buttons
 * in the inflated view, and unbind() releases the container. The fragment calls bind() from
 * onCreateView and unbind() from onDestroyView. Every button gets its own listener, and each of
 * those listeners forwards to the same target.onClick, which tells the buttons apart by view id.
 * findRequiredView fails at bind time if an id is missing from the layout.
 */
package me.adore.matchmaker.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.adore.matchmaker.R;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_tayout, "field 'layout'");
    target.layout = finder.castView(view, R.id.top_tayout, "field 'layout'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap cannot start two shares.
    view = finder.findRequiredView(source, R.id.weixin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.weixin_circle, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.qq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.weibo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.link, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only the field is cleared; the click listeners stay on the views and are dropped along with
   * the view hierarchy.
   */
  @Override public void unbind(T target) {
    target.layout = null;
  }
}
