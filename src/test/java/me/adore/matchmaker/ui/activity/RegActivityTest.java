/*
 * Exercises the registration and login screen: requesting text and voice codes, the countdowns on
 * their buttons, choosing an area code through AreaCodeActivity, the agreement link, and logging
 * in with the code. Main-looper time is advanced by hand with idleFor so each countdown second can
 * be checked exactly. Steps that go through the test server wait with await instead. Countdowns
 * outlive an activity instance, as the first test shows, so every test starts by resetting
 * SessionTimers and the LatestToast record.
 */
package me.adore.matchmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import java.time.Duration;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.session.SessionTimers;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class RegActivityTest extends ServerTestBase {

  @Before
  public void freshTimersAndToast() throws Exception {
    // Without this reset a countdown started in one test would still be running on the buttons of
    // the next, and an old toast could satisfy a later check.
    SessionTimers.reset();
    LatestToast.reset();
  }

  /**
   * Moves the paused main-looper clock forward and runs every task that falls due in that span;
   * this is how countdown ticks are stepped one second at a time.
   */
  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * The login button is the first child of the bottom layout; the second child is the agreement
   * link used further down.
   */
  private static View loginButton(RegActivity reg) {
    return ((ViewGroup) reg.layoutBottom).getChildAt(0);
  }

  /** Opens the area code list from the button, types the digits and taps the first row. */
  private static void chooseAreaCode(RegActivity reg, String digits) {
    reg.btnAreaCode.performClick();
    // The area list is started for a result, so the request is captured here. Its intent is reused
    // both to build the list screen and to deliver the result back.
    ShadowActivity.IntentForResult request = shadowOf(reg).getNextStartedActivityForResult();
    AreaCodeActivity area = Robolectric.buildActivity(AreaCodeActivity.class, request.intent).setup().get();
    ((EditText) area.findViewById(R.id.edit_search)).setText(digits);
    // Runs the main looper so the search filter applies before the first row is tapped.
    shadowOf(Looper.getMainLooper()).idle();
    ((RecyclerView) area.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
    assertTrue(area.isFinishing());
    // The two activities were built separately, so the code and data that the area screen finished
    // with are handed to reg by hand.
    shadowOf(reg).receiveResult(request.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
  }

  @Test
  public void textCodeCountsDownOnTheButtonAlsoAfterLeavingTheScreen() {
    ActivityController<RegActivity> first = Robolectric.buildActivity(RegActivity.class).setup();
    RegActivity reg = first.get();
    // The button is disabled while the phone field is empty; typing the number enables it.
    assertFalse(reg.btnGetMsgCode.isEnabled());
    reg.editPhone.setText("13800000000");
    assertTrue(reg.btnGetMsgCode.isEnabled());

    reg.btnGetMsgCode.performClick();
    // The 60s label appears once the request has gone through, so the test waits for it rather
    // than for a fixed time.
    await(() -> "60s".equals(reg.btnGetMsgCode.getText().toString()));
    assertNotNull(server.codeFor(MEMBER));
    assertEquals("验证码已发送，请注意查收短信", LatestToast.text());
    assertFalse(reg.btnGetMsgCode.isEnabled());
    // One second of looper time takes the label from 60s to 59s.
    idle(1000);
    assertEquals("59s", reg.btnGetMsgCode.getText().toString());

    first.pause().stop().destroy();
    // Twenty seconds pass with no live activity. Since 60 - 1 - 20 = 39, the countdown kept
    // running off screen.
    idle(20_000);
    RegActivity again = Robolectric.buildActivity(RegActivity.class).setup().get();
    again.editPhone.setText("13800000000");
    // A fresh instance shows the same running countdown with 39 seconds left and keeps the button
    // disabled.
    assertEquals("39s", again.btnGetMsgCode.getText().toString());
    assertFalse(again.btnGetMsgCode.isEnabled());
    // Forty seconds cover the remaining 39, so the countdown ends, the original label returns and
    // the button is enabled again.
    idle(40_000);
    assertEquals("获取验证码", again.btnGetMsgCode.getText().toString());
    assertTrue(again.btnGetMsgCode.isEnabled());
  }

  @Test
  public void countdownsThatEndWhileAwayFreeTheButtonsOnReturn() {
    ActivityController<RegActivity> controller = Robolectric.buildActivity(RegActivity.class).setup();
    RegActivity reg = controller.get();
    reg.editPhone.setText("13800000000");
    reg.btnGetMsgCode.performClick();
    await(() -> "60s".equals(reg.btnGetMsgCode.getText().toString()));
    reg.btnGetVoiceCode.performClick();
    await(() -> reg.btnGetVoiceCode.getText().toString().equals("获取语音验证码（60s）"));

    // Away, as under the agreement, past both countdowns' end.
    controller.pause().stop();
    // 65 s is longer than both 60 s countdowns, so both end while the screen is stopped.
    idle(65_000);
    controller.restart().resume();
    reg.editPhone.setText("13800000000");
    idle(1000);
    assertEquals("获取验证码", reg.btnGetMsgCode.getText().toString());
    assertTrue(reg.btnGetMsgCode.isEnabled());
    assertEquals("获取语音验证码", reg.btnGetVoiceCode.getText().toString());
    assertTrue(reg.btnGetVoiceCode.isEnabled());
  }

  @Test
  public void badNumberOrNoNetworkToastsAndStartsNoCountdown() {
    RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
    reg.editPhone.setText("12345678901");
    reg.btnGetMsgCode.performClick();
    // Eleven digits alone are not enough: this number is refused with a toast, the server records
    // no code for it, and the label is unchanged.
    settle(300);
    assertEquals("请输入正确的手机号", LatestToast.text());
    assertNull(server.codeFor("+8612345678901"));
    assertEquals("获取验证码", reg.btnGetMsgCode.getText().toString());

    // Nothing is expected to listen on port 1 of the loopback address, so the request fails. The
    // network-error toast must show, and the button must stay usable with its plain label.
    ApiService.baseUrl = "http://127.0.0.1:1/";
    reg.editPhone.setText("13800000000");
    reg.btnGetMsgCode.performClick();
    await(() -> "网络不给力，请稍后重试".equals(LatestToast.text()));
    assertEquals("获取验证码", reg.btnGetMsgCode.getText().toString());
    assertTrue(reg.btnGetMsgCode.isEnabled());
  }

  @Test
  public void voiceCodeCountsDownInBracketsApartFromTheTextCode() {
    RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
    reg.editPhone.setText("13800000000");
    reg.btnGetVoiceCode.performClick();
    // The voice button writes its countdown in full-width brackets after its own label.
    await(() -> reg.btnGetVoiceCode.getText().toString().equals("获取语音验证码（60s）"));

    assertNotNull(server.codeFor(MEMBER));
    assertEquals("请注意接听语音验证码来电", LatestToast.text());
    assertFalse(reg.btnGetVoiceCode.isEnabled());
    // The voice and text countdowns are separate, so the text code button stays enabled.
    assertTrue(reg.btnGetMsgCode.isEnabled());
    idle(1000);
    assertEquals("获取语音验证码（59s）", reg.btnGetVoiceCode.getText().toString());
  }

  @Test
  public void areaCodeFromTheListSwitchesPhoneRulesAndLength() {
    RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
    reg.btnAreaCode.performClick();
    AreaCodeActivity area = Robolectric.buildActivity(AreaCodeActivity.class,
        shadowOf(reg).getNextStartedActivityForResult().intent).setup().get();
    RecyclerView list = area.findViewById(R.id.recycler_view);
    EditText search = area.findViewById(R.id.edit_search);
    // Unfiltered, the list has 49 area codes. Typing 85 leaves 2 matches, and clearing the search
    // restores all 49.
    assertEquals(49, list.getAdapter().getItemCount());
    search.setText("85");
    assertEquals(2, list.getAdapter().getItemCount());
    search.setText("");
    assertEquals(49, list.getAdapter().getItemCount());

    chooseAreaCode(reg, "852");
    assertEquals("+852", reg.btnAreaCode.getText().toString());
    // With +852 the voice code button is hidden, and an 8-digit number is enough to enable the
    // text code button.
    assertEquals(View.INVISIBLE, reg.btnGetVoiceCode.getVisibility());
    reg.editPhone.setText("61234567");
    assertTrue(reg.btnGetMsgCode.isEnabled());
    reg.btnGetMsgCode.performClick();
    // The server records the code under the area code joined to the number, +852 followed by
    // 61234567.
    await(() -> server.codeFor("+85261234567") != null);

    reg.editPhone.setText("612345678901");
    chooseAreaCode(reg, "86");
    assertEquals("+86", reg.btnAreaCode.getText().toString());
    // Switching back to +86 cuts the 12-digit entry to its first 11 digits, and the field then
    // refuses a 12th digit.
    assertEquals("61234567890", reg.editPhone.getText().toString());
    reg.editPhone.append("1");
    assertEquals(11, reg.editPhone.length());
    assertEquals(View.VISIBLE, reg.btnGetVoiceCode.getVisibility());
  }

  @Test
  public void agreementLinkShowsTheBundledPage() {
    RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
    ((ViewGroup) reg.layoutBottom).getChildAt(1).performClick();
    Intent next = shadowOf(reg).getNextStartedActivity();
    assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());

    AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
    WebView page = agreement.findViewById(R.id.web_view);
    assertEquals("file:///android_asset/htm/agreement.html", shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void codeAndGoKeyLogInStoreTheSessionAndOpenMainInANewTask() {
    RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
    reg.editPhone.setText("13800000000");
    reg.btnGetMsgCode.performClick();
    await(() -> server.codeFor(MEMBER) != null);
    reg.editAuthCode.setText(server.codeFor(MEMBER));
    // The Go key on the code field logs in just as the button does.
    reg.editAuthCode.onEditorAction(EditorInfo.IME_ACTION_GO);
    // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
    // still take it.
    await(() -> shadowOf(reg).peekNextStartedActivity() != null);

    Intent next = shadowOf(reg).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    // The same two flags as on logout make Main the root of a new task, which drops the
    // registration screen from the back stack.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    assertTrue(UserSession.isLoggedIn());
    assertEquals("爱心婚介所", UserSession.getUser().getGroupName());
    // The session keeps the number as typed, without the area code.
    assertEquals("13800000000", UserSession.getPhoneNumber());
  }

  @Test
  public void loginWithEmptyOrWrongCodeOrBadNumberToastsAndStays() {
    RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
    reg.editPhone.setText("13800000000");
    loginButton(reg).performClick();
    // An empty code is refused on the device, yet the typed number is already cached in the
    // session.
    assertEquals("请输入4位验证码", LatestToast.text());
    assertEquals("13800000000", UserSession.getPhoneNumber());

    reg.editAuthCode.setText("0000");
    loginButton(reg).performClick();
    // A well-formed code sent when none matches is refused by the server, and the session stays
    // logged out.
    await(() -> "验证码错误".equals(LatestToast.text()));
    assertFalse(UserSession.isLoggedIn());

    // Ten digits: the number check fails before any request is sent.
    reg.editPhone.setText("1380000000");
    loginButton(reg).performClick();
    assertEquals("请输入正确的手机号", LatestToast.text());
    // A bad number also drops the cached one, so coming back does not refill it.
    assertEquals("", UserSession.getPhoneNumber());
    assertNull(shadowOf(reg).getNextStartedActivity());
  }
}
