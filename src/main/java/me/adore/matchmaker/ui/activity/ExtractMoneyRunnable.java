/*
 * Wraps an ExtractMoneyActivity so that running the returned Runnable finishes that activity;
 * create is the only way to build one, since the constructor is private.
 */
package me.adore.matchmaker.ui.activity;

/**
 * Runnable that finishes the ExtractMoneyActivity instance it holds.
 */
final class ExtractMoneyRunnable implements Runnable {

  private final ExtractMoneyActivity activity;

  private ExtractMoneyRunnable(ExtractMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.finish();
  }

  public static Runnable create(ExtractMoneyActivity activity) {
    return new ExtractMoneyRunnable(activity);
  }
}
