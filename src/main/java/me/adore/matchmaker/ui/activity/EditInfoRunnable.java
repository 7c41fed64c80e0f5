package me.adore.matchmaker.ui.activity;

/**
 * Runnable that calls onImeDone on the EditInfoActivity it holds.
 */
final class EditInfoRunnable implements Runnable {

  private final EditInfoActivity activity;

  private EditInfoRunnable(EditInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.onImeDone();
  }

  public static Runnable create(EditInfoActivity activity) {
    return new EditInfoRunnable(activity);
  }
}
