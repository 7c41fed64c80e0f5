/*
 * Launches Home with the plain Robolectric runner and no test server. Logged out, Home settles
 * with its logo, label and start button shown and stays put. With a token and a stored user, it
 * moves on to Main.
 */
package me.adore.matchmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import me.adore.matchmaker.model.entity.User;
import me.adore.matchmaker.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

  private static Intent launcherIntent() {
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
  }

  @Test
  public void launchShowsStartButtonLogoAndLabel() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcherIntent()).setup().get();
    // Two seconds of looper time let the start button settle at a translation of 0.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    assertEquals(View.VISIBLE, home.btnStart.getVisibility());
    assertEquals("开始使用", home.btnStart.getText().toString());
    assertEquals(View.VISIBLE, home.mIvLogo.getVisibility());
    assertEquals(View.VISIBLE, home.mIvLabel.getVisibility());
    assertEquals(0f, home.btnStart.getTranslationY(), 0.01f);
    // Logged out, the launcher screen stays.
    assertNull(shadowOf(home).getNextStartedActivity());
  }

  @Test
  public void loggedInUserGoesOnToMain() {
    // A token together with a stored user is the logged-in state Home checks for.
    UserSession.setToken("token");
    UserSession.saveUser(new User());
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcherIntent()).setup().get();
    // 1,300 ms of looper time is enough for Home to start Main.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
  }
}
