/*
 * Supplies a single shared divider-visibility rule that hides the divider wherever
 * WalletActivity.isFirstItem reports the position as the first item.
 */
package me.adore.matchmaker.ui.activity;

import android.support.v7.widget.RecyclerView;

import me.adore.matchmaker.view.decoration.BaseDivider;

final class WalletDividerHideProvider implements BaseDivider.VisibilityProvider {
  /**
   * One stateless instance is created eagerly and handed out by getInstance.
   */
  private static final WalletDividerHideProvider instance = new WalletDividerHideProvider();

  private WalletDividerHideProvider() { }

  @Override public boolean shouldHideDivider(int position, RecyclerView parent) {
    return WalletActivity.isFirstItem(position, parent);
  }

  public static BaseDivider.VisibilityProvider getInstance() {
    return instance;
  }
}
