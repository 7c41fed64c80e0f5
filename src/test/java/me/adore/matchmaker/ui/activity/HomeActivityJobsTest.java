/*
 * Drives Home from a launcher Intent to check its start button, its back key and the update offer.
 * The server's reported version is raised so that Home and then Main each show the update dialog.
 * Ignoring the offer starts nothing, while confirming it opens the download url.
 */
package me.adore.matchmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Home's start button, its back key and the update check on Home and Main (HomeActivityTest has the launch). */
public class HomeActivityJobsTest extends ServerTestBase {

  /**
   * Builds a launcher Intent, ACTION_MAIN with CATEGORY_LAUNCHER, so Home starts as it would from
   * the home screen.
   */
  private static Intent launcherIntent() {
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
  }

  @Test
  public void startButtonOpensTheLoginScreen() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcherIntent()).setup().get();
    home.btnStart.performClick();
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(RegActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void backOnHomeClosesEveryScreenAndLeavesTheApp() {
    // The RegActivity is created first so that another screen sits beneath Home; back on Home must
    // finish it too.
    RegActivity below = Robolectric.buildActivity(RegActivity.class).setup().get();
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcherIntent()).setup().get();
    home.onBackPressed();
    assertTrue(home.isFinishing());
    assertTrue(below.isFinishing());
  }

  @Test
  public void newerServerVersionOffersTheUpdateOnHomeAndMain() {
    // A version of 1.0.1 is treated as newer than the installed app, which is what makes the offer
    // appear.
    server.setVersion("1.0.1");
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcherIntent()).setup().get();
    // The update check is started only once the window has gained focus.
    home.onWindowFocusChanged(true);
    await(() -> ShadowDialog.getLatestDialog() != null);
    Dialog offer = ShadowDialog.getLatestDialog();
    assertEquals("发现新版本 1.0.1", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
    // Ignoring closes the dialog and starts nothing.
    offer.findViewById(R.id.btn_ignore).performClick();
    assertFalse(offer.isShowing());
    assertNull(shadowOf(home).getNextStartedActivity());

    login(MEMBER);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.onWindowFocusChanged(true);
    // The wait is for a dialog other than Home's, which is Main's own offer.
    await(() -> ShadowDialog.getLatestDialog() != offer);
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    Intent download = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, download.getAction());
    // Confirming opens ACTION_VIEW on the download url.
    assertEquals("https://matchmaker.example.com/download/matchmaker.apk", download.getDataString());
  }
}
