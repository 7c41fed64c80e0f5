package me.adore.matchmaker.ui.activity;

/**
 * Wraps the activity so its onImeDone can be posted or scheduled as a Runnable.
 */
final class RegRefreshRunnable implements Runnable {
  private final RegActivity activity;

  private RegRefreshRunnable(RegActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.onImeDone();
  }

  public static Runnable create(RegActivity activity) {
    return new RegRefreshRunnable(activity);
  }
}
