/*
 * Runnable that calls goToMain on the HomeActivity it holds when run; built only through create,
 * since the constructor is private.
 */
package me.adore.matchmaker.ui.activity;

final class HomeGoToMainRunnable implements Runnable {

  private final HomeActivity activity;

  private HomeGoToMainRunnable(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.goToMain();
  }

  public static Runnable create(HomeActivity activity) {
    return new HomeGoToMainRunnable(activity);
  }
}
