/*
 * Runnable that calls animateEntrance on the HomeActivity it holds when run; built only through
 * create, since the constructor is private.
 */
package me.adore.matchmaker.ui.activity;

final class HomeEntranceRunnable implements Runnable {

  private final HomeActivity activity;

  private HomeEntranceRunnable(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.animateEntrance();
  }

  public static Runnable create(HomeActivity activity) {
    return new HomeEntranceRunnable(activity);
  }
}
