package me.adore.matchmaker.ui.activity;

/**
 * Wraps the activity so its onImeDone can be posted or scheduled as a Runnable.
 */
final class RegImeDoneRunnable implements Runnable {
  private final RegActivity activity;

  private RegImeDoneRunnable(RegActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.onImeDone();
  }

  public static Runnable create(RegActivity activity) {
    return new RegImeDoneRunnable(activity);
  }
}
