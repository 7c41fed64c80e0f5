/*
 * Drives the main screen through logout with Robolectric after logging in as MEMBER against the
 * test server from ServerTestBase. It checks the group name in the header, then the logout
 * confirmation dialog: cancelling keeps the session and starts nothing, while confirming clears
 * the session and starts HomeActivity in a fresh task. That Home screen is then built from the
 * same intent and its intro views are expected to be at rest.
 */
package me.adore.matchmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.session.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ServerTestBase {

  @Test
  public void showsTheGroupNameAndLogoutAsksThenClearsTheSessionAndGoesHome() {
    login(MEMBER);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The header shows the logged-in member's group name as served by the test server.
    assertEquals("爱心婚介所", main.mName.getText().toString());

    main.findViewById(R.id.logout).performClick();
    Dialog ask = ShadowDialog.getLatestDialog();
    assertEquals("确定要退出登录吗？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
    ask.findViewById(R.id.btn_cancel).performClick();
    assertFalse(ask.isShowing());
    assertTrue(UserSession.isLoggedIn());
    // getNextStartedActivity consumes the intent it returns, so null here proves that cancelling
    // launched nothing.
    assertNull(shadowOf(main).getNextStartedActivity());

    settle(100);
    main.findViewById(R.id.logout).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    assertFalse(UserSession.isLoggedIn());
    assertNull(UserSession.getUser());
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    // Together the two flags make Home the root of a new task, so Back from Home cannot return to
    // the logged-out main screen.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

    // Not a launcher start: Home shows its views at rest, with no entrance.
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    // A translation of 0 with both images visible means no entrance animation was started for this
    // intent.
    assertEquals(0f, home.btnStart.getTranslationY(), 0.01f);
    assertEquals(View.VISIBLE, home.mIvLabel.getVisibility());
    assertEquals(View.VISIBLE, home.mIvLogo.getVisibility());
  }
}
