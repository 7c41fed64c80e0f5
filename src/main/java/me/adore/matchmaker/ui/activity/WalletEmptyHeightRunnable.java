package me.adore.matchmaker.ui.activity;

import android.view.View;

/**
 * Keeps the activity and the header view so adjustEmptyHeight can run later, for example
 * when posted.
 */
final class WalletEmptyHeightRunnable implements Runnable {
  private final WalletActivity activity;
  private final View view;

  private WalletEmptyHeightRunnable(WalletActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  @Override public void run() {
    activity.adjustEmptyHeight(view);
  }

  public static Runnable create(WalletActivity activity, View view) {
    return new WalletEmptyHeightRunnable(activity, view);
  }
}
