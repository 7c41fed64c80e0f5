/*
 * Launches HomeActivity under Robolectric against a local StubServer, saves the drawn screen as
 * target/home.png and prints every visible text. The base URL is set before the activity is built,
 * the main looper is run so answers can arrive, and the finally block stops the server whichever
 * step fails.
 */
package me.adore.matchmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.server.StubServer;
import me.adore.matchmaker.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host as the launcher does (README: the start command): the server
 * stand-in, then HomeActivity from a MAIN/LAUNCHER intent; saves the screen to target/home.png
 * and prints its texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  @Test
  public void start() throws Exception {
    StubServer server = StubServer.start(0);
    // Set before the activity is built, so requests made during setup already reach this server's
    // port.
    ApiService.baseUrl = "http://127.0.0.1:" + server.port() + "/";
    try {
      Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
      // setup drives create, start, resume and visible; windowFocusChanged(true) then delivers the
      // window focus a launched activity receives.
      Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup()
          .windowFocusChanged(true).get();
      // 20 rounds of 100 ms looper time and 50 ms sleep: about 2 s of scheduled main-thread work
      // and 1 s of wall time for answers to post back.
      for (int i = 0; i < 20; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
      }
      View root = home.getWindow().getDecorView();
      // Sized to the decor view's layout; NATIVE graphics mode makes draw produce actual pixels.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      File png = new File("target/home.png");
      try (FileOutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Screen: " + png.getAbsolutePath());
      printTexts(root);
    } finally {
      server.stop();
    }
  }

  /**
   * Depth-first; an invisible view returns before its children, so a hidden group hides its whole
   * subtree, and empty texts are skipped.
   */
  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("Text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
