package me.adore.matchmaker.ui.activity;

import android.support.v7.widget.RecyclerView;

import me.adore.matchmaker.view.decoration.BaseDivider;

/**
 * Holds no state, so one shared instance serves every divider; the answer comes only from
 * WalletActivity.isFirstItem.
 */
final class WalletDividerHideProvider implements BaseDivider.OnItemLongClickListener {
  private static final WalletDividerHideProvider instance = new WalletDividerHideProvider();

  private WalletDividerHideProvider() { }

  @Override public boolean onItemLongClick(int position, RecyclerView parent) {
    return WalletActivity.isFirstItem(position, parent);
  }

  public static BaseDivider.OnItemLongClickListener getInstance() {
    return instance;
  }
}
