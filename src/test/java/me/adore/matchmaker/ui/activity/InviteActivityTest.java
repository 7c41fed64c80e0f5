/*
 * Exercises the invited-users list through real touches from Finger. The tests cover ten-per-page
 * loading with a footer row, pull-down refresh, and a cancelled or reversed pull. They also cover
 * a title-bar tap that scrolls to the top, the empty, server-error and network-error states with
 * their retry, and a page that failed to load. The last test holds the server's lock so that two
 * answers arrive in a set order.
 */
package me.adore.matchmaker.ui.activity;

import static me.adore.matchmaker.ui.activity.Finger.list;
import static me.adore.matchmaker.ui.activity.Finger.shows;
import static me.adore.matchmaker.ui.activity.Finger.swipe;
import static me.adore.matchmaker.ui.activity.Finger.tap;
import static me.adore.matchmaker.ui.activity.Finger.toBottom;
import static me.adore.matchmaker.ui.activity.Finger.toTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import me.adore.matchmaker.App;
import me.adore.matchmaker.R;
import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.view.CommonStatusView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InviteActivityTest extends ServerTestBase {

  private InviteActivity open() {
    ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
    // The screen gets window focus before the test waits on its list, as a shown screen would.
    controller.windowFocusChanged(true);
    return controller.get();
  }

  @Test
  public void listsInvitedUsersTenAPageUpToTheEnd() {
    login(MEMBER);
    InviteActivity invite = open();
    // Eleven rows are the first ten invited users plus the footer. The header counts all 12.
    await(() -> list(invite).getAdapter().getItemCount() == 11);
    assertTrue(shows(invite, "已邀请用户（12）"));
    assertTrue(shows(invite, "朱琳"));

    toBottom(invite);
    // Page two adds the last two users: 12 users plus the footer make 13 rows.
    await(() -> list(invite).getAdapter().getItemCount() == 13);
    toBottom(invite);
    await(() -> shows(invite, "没有更多了"));
    assertEquals(13, list(invite).getAdapter().getItemCount());
  }

  @Test
  public void pullDownReloadsTheFirstPage() {
    login(MEMBER);
    InviteActivity invite = open();
    await(() -> list(invite).getAdapter().getItemCount() == 11);
    toBottom(invite);
    await(() -> list(invite).getAdapter().getItemCount() == 13);
    toTop(invite);
    // From the top, one more downward drag pulls the list for a refresh.
    swipe(invite, 160, 100, 160, 440);

    await(() -> shows(invite, "正在刷新"));
    // The first page replaces the rows held.
    await(() -> list(invite).getAdapter().getItemCount() == 11);
    await(() -> shows(invite, "下拉刷新") && !shows(invite, "正在刷新"));
  }

  @Test
  public void aPullCancelledOrPushedBackAboveItsStartPutsTheHeaderBack() {
    // A member who invited nobody: the pull starts on the empty view, not on the list.
    login("+8613700000003");
    InviteActivity invite = open();
    View content = invite.findViewById(R.id.state_view);
    // The test waits for the empty state and for the content to rest at a translation of 0 before
    // it pulls.
    await(() -> status(invite) == CommonStatusView.STATE_EMPTY && content.getTranslationY() == 0);

    // The system takes the gesture away mid-pull.
    long down = touch(invite, 0, MotionEvent.ACTION_DOWN, 150);
    for (int y = 170; y <= 300; y += 20) touch(invite, down, MotionEvent.ACTION_MOVE, y);
    assertTrue(content.getTranslationY() > 0);
    // A cancel instead of a lift must let the content return to 0 within 500 ms.
    touch(invite, down, MotionEvent.ACTION_CANCEL, 300);
    Finger.wait(500);
    assertEquals(0f, content.getTranslationY(), 0f);

    // The finger goes back up past where the pull began, still down.
    down = touch(invite, 0, MotionEvent.ACTION_DOWN, 150);
    for (int y = 170; y <= 300; y += 20) touch(invite, down, MotionEvent.ACTION_MOVE, y);
    // Moving back to y 100, above the start at 150, puts the content back to 0 before the finger
    // lifts.
    for (int y = 280; y >= 100; y -= 20) touch(invite, down, MotionEvent.ACTION_MOVE, y);
    Finger.wait(500);
    assertEquals(0f, content.getTranslationY(), 0f);
    touch(invite, down, MotionEvent.ACTION_UP, 100);
  }

  /** One touch event to the window, 20 ms after the last; a down returns its time. */
  private static long touch(InviteActivity invite, long down, int action, float y) {
    Finger.wait(20);
    long time = SystemClock.uptimeMillis();
    invite.getWindow().getDecorView().dispatchTouchEvent(
        MotionEvent.obtain(down == 0 ? time : down, time, action, 160, y, 0));
    return time;
  }

  @Test
  public void tapOnTheTitleBarScrollsToTheTop() {
    login(MEMBER);
    InviteActivity invite = open();
    await(() -> list(invite).getAdapter().getItemCount() == 11);
    // Dragging up by 250 px moves the first row partly off screen.
    swipe(invite, 160, 400, 160, 150);
    Finger.wait(500);
    assertTrue(firstVisible(invite) > 0);

    // y 48 falls on the title bar.
    tap(invite, 160, 48);
    await(() -> firstVisible(invite) == 0);
  }

  @Test
  public void emptyErrorAndNetworkStatesRetryTheLoad() {
    // A member who invited nobody.
    login("+8613700000003");
    InviteActivity invite = open();
    await(() -> status(invite) == CommonStatusView.STATE_EMPTY);
    assertTrue(shows(invite, "还没有邀请到的用户"));

    // The server refuses a stale session: server error, and a tap retries.
    UserSession.setToken("stale");
    // y 270 taps the status view, which retries the load with the stale token.
    tap(invite, 160, 270);
    await(() -> status(invite) == CommonStatusView.STATE_SERVER_ERROR);
    assertTrue(shows(invite, "稍后点击重试"));

    // No network at all.
    ApiService.baseUrl = "http://127.0.0.1:1/";
    shadowOf((ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    tap(invite, 160, 270);
    await(() -> status(invite) == CommonStatusView.STATE_NETWORK_ERROR);

    // Back online, the retry loads the list.
    ApiService.baseUrl = "http://127.0.0.1:" + server.port() + "/";
    // Logging in again replaces the stale token.
    UserSession.clearUser();
    login(MEMBER);
    tap(invite, 160, 270);
    await(() -> status(invite) == CommonStatusView.STATE_CONTENT && list(invite).getAdapter().getItemCount() == 11);
  }

  @Test
  public void failedPageRollsBackAndTheFooterRetriesIt() {
    login(MEMBER);
    InviteActivity invite = open();
    await(() -> list(invite).getAdapter().getItemCount() == 11);

    // Page two is requested from a port that refuses connections, so it fails and the footer
    // offers a retry.
    ApiService.baseUrl = "http://127.0.0.1:1/";
    toBottom(invite);
    await(() -> shows(invite, "点击加载更多"));

    // The retry asks for page 2 again, not page 3.
    ApiService.baseUrl = "http://127.0.0.1:" + server.port() + "/";
    // The footer is the list's last child, and reaching 13 rows shows that page two was fetched.
    footer(invite).performClick();
    await(() -> list(invite).getAdapter().getItemCount() == 13);
  }

  @Test
  public void aLaterPageAnsweringAfterAPullDownIsAddedNotPutInPlace() throws Exception {
    login(MEMBER);
    InviteActivity invite = open();
    await(() -> list(invite).getAdapter().getItemCount() == 11);

    // Page 2's answer is on its way to the screen when the pull asks for page 1 again. Holding
    // the server keeps each answer back until its turn.
    synchronized (server) {
      // While the lock is held, the page-two request is sent but its answer is kept back.
      invite.onLoadMore();
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The test thread sleeps until the page-two answer has queued its task on the main looper.
    while (shadowOf(Looper.getMainLooper()).isIdle()) {
      Thread.sleep(10);
    }
    synchronized (server) {
      // The pull asks for page one while page two's answer is already queued. Idling delivers page
      // two, giving 13 rows, and page one stays blocked by the lock.
      invite.onRefresh();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(13, list(invite).getAdapter().getItemCount());
    }
    // Once the lock is released, page one's answer arrives and replaces the rows, leaving 11.
    await(() -> list(invite).getAdapter().getItemCount() == 11);
  }

  private static int status(InviteActivity invite) {
    return ((CommonStatusView) invite.findViewById(R.id.state_view)).getViewStatus();
  }

  private static int firstVisible(InviteActivity invite) {
    // Returns the index of the first row shown in full; it is 0 only when the list is at its top.
    return ((LinearLayoutManager) list(invite).getLayoutManager()).findFirstCompletelyVisibleItemPosition();
  }

  private static View footer(InviteActivity invite) {
    return list(invite).getChildAt(list(invite).getChildCount() - 1);
  }
}
