/*
 * Fills WalletActivity's title text view and recycler view fields from the views with matching ids
 * in the source, failing through findRequiredView when one is absent, and sets both fields back to
 * null on unbind.
 */
package me.adore.matchmaker.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import me.adore.matchmaker.R;
import me.adore.matchmaker.view.font.TextView;

public class WalletActivity$$ViewBinder<T extends WalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.mRecyclerView = null;
  }
}
