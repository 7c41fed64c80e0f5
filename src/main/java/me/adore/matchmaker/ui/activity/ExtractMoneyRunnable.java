package me.adore.matchmaker.ui.activity;

/**
 * Runnable that calls runPending on the ExtractMoneyActivity$1 instance it holds.
 */
final class ExtractMoneyRunnable implements Runnable {

  private final ExtractMoneyActivity$1 activity;

  private ExtractMoneyRunnable(ExtractMoneyActivity$1 activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.runPending();
  }

  public static Runnable create(ExtractMoneyActivity$1 activity) {
    return new ExtractMoneyRunnable(activity);
  }
}
