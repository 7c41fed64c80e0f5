package me.adore.matchmaker.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import me.adore.matchmaker.R;

/**
 * What a user sees and does on a screen, for the list, wallet and swipe-back tests: touches go to
 * the window's decor view as the system would send them.
 */
public final class Finger {
  private Finger() {}

  /** Whether a text is on screen: a shown TextView whose ancestors are shown too. */
  public static boolean shows(Activity activity, String text) {
    return shows(activity.getWindow().getDecorView(), text);
  }

  private static boolean shows(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return false;
    }
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (shows(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  static void tap(Activity activity, float x, float y) {
    View decor = activity.getWindow().getDecorView();
    long down = SystemClock.uptimeMillis();
    decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A drag in ten moves, 20 ms apart, then the lift. */
  static void swipe(Activity activity, float x1, float y1, float x2, float y2) {
    View decor = activity.getWindow().getDecorView();
    long down = SystemClock.uptimeMillis();
    decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
    long time = down;
    for (int i = 1; i <= 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      time = SystemClock.uptimeMillis();
      decor.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE,
          x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
    }
    decor.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, x2, y2, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  static RecyclerView list(Activity activity) {
    return (RecyclerView) activity.findViewById(R.id.recycler_view);
  }

  /** Drags the list up until it can go no further: its last row, the footer, shows. */
  static void toBottom(Activity activity) {
    for (int i = 0; i < 5 && list(activity).canScrollVertically(1); i++) {
      swipe(activity, 160, 440, 160, 100);
      wait(300);
    }
  }

  /** Drags the list down until its first row shows. */
  static void toTop(Activity activity) {
    for (int i = 0; i < 5 && list(activity).canScrollVertically(-1); i++) {
      swipe(activity, 160, 100, 160, 440);
      wait(300);
    }
  }

  /** Lets the main looper's clock run on. */
  static void wait(int millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }
}
