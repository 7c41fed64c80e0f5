package me.adore.matchmaker.view.toast;

import java.lang.ref.WeakReference;

/**
 * Reads the app's own toast (Toaster's TopToast, not an Android Toast) for the tests.
 */
public final class LatestToast {
  private LatestToast() {}

  /** The text of the toast showing now, or null. */
  public static String text() {
    ToastBuilder toast = Toaster.currentToast.get();
    return toast == null || !toast.isShowing() ? null : toast.messageView.getText().toString();
  }

  /** Forgets a toast an earlier test left showing (its timers went with that test's looper). */
  public static void reset() {
    Toaster.currentToast = new WeakReference<>(null);
  }
}
