/*
 * Checks the swipe-back gesture: a finger dragged right from the left edge finishes each listed
 * screen, while MainActivity neither finishes nor slides its content. The drag is built from raw
 * MotionEvents dispatched to the decor view. Main-looper time is advanced between moves, so the
 * tracked speed and the settle animation run as they would on a device.
 */
package me.adore.matchmaker.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.ui.activity.EditInfoActivity;
import me.adore.matchmaker.ui.activity.ExtractMoneyActivity;
import me.adore.matchmaker.ui.activity.ExtractSuccessActivity;
import me.adore.matchmaker.ui.activity.InviteActivity;
import me.adore.matchmaker.ui.activity.MainActivity;
import me.adore.matchmaker.ui.activity.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SwipeBackTest extends ServerTestBase {

  @Test
  public void aDragFromTheLeftEdgeClosesEachSwipeScreen() {
    login(MEMBER);
    for (Class<? extends Activity> screen : Arrays.asList(InviteActivity.class, WalletActivity.class,
        ExtractMoneyActivity.class, ExtractSuccessActivity.class, EditInfoActivity.class)) {
      Activity activity = Robolectric.buildActivity(screen).setup().get();
      dragFromLeftEdge(activity);
      // The screen's name is the assertion message, so a failure names the screen that stayed
      // open.
      assertTrue(screen.getSimpleName(), activity.isFinishing());
    }
  }

  @Test
  public void aScreenWithoutSwipeDoesNotMove() {
    login(MEMBER);
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    View content = main.findViewById(android.R.id.content);
    dragFromLeftEdge(main);
    assertFalse(main.isFinishing());
    // The content's parent still has left 0, so nothing was shifted by the drag.
    assertEquals(0, ((View) content.getParent()).getLeft());
  }

  /** A finger put down 5 px from the left edge, moved right across the screen and lifted. */
  private static void dragFromLeftEdge(Activity activity) {
    View decor = activity.getWindow().getDecorView();
    // Every event carries this down time, which marks them all as one gesture.
    long down = SystemClock.uptimeMillis();
    decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 300, 0));
    long time = down;
    for (int i = 1; i <= 10; i++) {
      // 20 ms between moves: ten moves of 20 px give 200 px in 200 ms and end at x 205.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      time = SystemClock.uptimeMillis();
      decor.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 5 + 20 * i, 300, 0));
    }
    decor.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, 205, 300, 0));
    // One second lets the release animation run out before isFinishing is checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
}
