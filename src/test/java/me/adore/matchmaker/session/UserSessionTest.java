/*
 * Tests UserSession's two sixty-second code countdowns, the DateHolder ticks it posts on the
 * default EventBus, and the login state that requests carry. The test moves the clock and the main
 * looper itself, so timings are exact. The network test uses login, await and the server from
 * ServerTestBase.
 */
package me.adore.matchmaker.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.model.holder.DateHolder;
import me.adore.matchmaker.model.response.UserResponse;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

import rx.Subscriber;

public class UserSessionTest extends ServerTestBase {

  @Before
  public void freshTimers() throws Exception {
    SessionTimers.reset();
  }

  private static void clockTo(long elapsed) {
    // The remaining-time assertions below depend on elapsedRealtime following this shadow clock
    // setting.
    SystemClock.setCurrentTimeMillis(elapsed);
  }

  @Test
  public void countdownRunsSixtySecondsFromTheStampAndDropsAStampFromBeforeABoot() throws Exception {
    long start = SystemClock.elapsedRealtime();
    UserSession.startAuthCodeTimer();
    // A fresh stamp gives the full 60, and the voice timer stays at 0 because only the auth timer
    // was started.
    assertEquals(60, UserSession.getAuthCodeRemaining());
    assertEquals(0, UserSession.getVoiceCodeRemaining());
    clockTo(start + 1500);
    // 1,500 ms in, 58.5 s remain and the count rounds up to 59. At 59,999 ms, the 1 ms left still
    // shows 1, and at exactly 60,000 ms it shows 0.
    assertEquals(59, UserSession.getAuthCodeRemaining());
    clockTo(start + 59_000);
    assertEquals(1, UserSession.getAuthCodeRemaining());
    clockTo(start + 59_999);
    assertEquals(1, UserSession.getAuthCodeRemaining());
    clockTo(start + 60_000);
    assertEquals(0, UserSession.getAuthCodeRemaining());

    // A stamp read back from the preferences counts on; one later than now (a reboot) is dropped.
    long now = SystemClock.elapsedRealtime();
    // The reset clears the static stamps, so the next read falls back to the preference under
    // "USER_API"/"voiceCode". A stamp 30,000 ms old leaves 30 s.
    PrefsUtils.putLong("USER_API", "voiceCode", now - 30_000);
    SessionTimers.reset();
    assertEquals(30, UserSession.getVoiceCodeRemaining());
    // A stamp 5 s ahead of the clock reads as 0, and the stored value itself is reset to 0.
    PrefsUtils.putLong("USER_API", "voiceCode", now + 5_000);
    SessionTimers.reset();
    assertEquals(0, UserSession.getVoiceCodeRemaining());
    assertEquals(0L, (long) PrefsUtils.getLong("USER_API", "voiceCode", 0L));
  }

  /**
   * Records the clock time of each DateHolder tick, so the gaps between ticks can be measured.
   */
  public static class Ticks {
    final List<Long> at = new ArrayList<>();

    @Subscribe
    public void onTick(DateHolder tick) {
      at.add(SystemClock.elapsedRealtime());
    }
  }

  @Test
  public void ticksComeEverySecondWhileACountdownRunsOrAListenerRemains() {
    Ticks ticks = new Ticks();
    EventBus.getDefault().register(ticks);
    long start = SystemClock.elapsedRealtime();
    try {
      UserSession.startAuthCodeTimer();
      UserSession.getAuthCodeRemaining();
      // Ninety seconds of looper time covers the 60 s countdown and then 30 s more, while the
      // listener is still registered.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
    } finally {
      EventBus.getDefault().unregister(ticks);
    }
    // About a second apart, and on past the countdown's end while a listener remains.
    for (int i = 1; i < ticks.at.size(); i++) {
      long gap = ticks.at.get(i) - ticks.at.get(i - 1);
      // Each gap must lie within [1000, 1100) ms.
      assertTrue("gap " + gap, gap >= 1000 && gap < 1100);
    }
    long last = ticks.at.get(ticks.at.size() - 1);
    // A last tick at 89 s or later shows that ticking went on long after the countdown ended.
    assertTrue("last " + (last - start), last >= start + 89_000);
    // With the countdown over and nobody listening, the next tick is the last.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // Once the listener is unregistered, two more seconds leave no task queued on the main looper.
    assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
  }

  @Test
  public void loginStoresTokenAndUserThatRequestsCarryAndClearingEndsBoth() {
    login(MEMBER);
    assertTrue(UserSession.isLoggedIn());
    assertEquals("爱心婚介所", UserSession.getUser().getGroupName());

    String[] answer = new String[1];
    // With a token stored, the request succeeds and onNext writes "ok".
    ApiService.getUserInfo(new Answer(answer));
    await(() -> answer[0] != null);
    assertEquals("ok", answer[0]);

    UserSession.clearUser();
    assertFalse(UserSession.isLoggedIn());
    assertNull(UserSession.getUser());
    answer[0] = null;
    // The same request after clearUser fails, and the error message is captured.
    ApiService.getUserInfo(new Answer(answer));
    await(() -> answer[0] != null);
    assertEquals("请先登录", answer[0]);
  }

  /**
   * Writes the outcome into a one-element array, so the test thread can poll it with await. A
   * success writes "ok", and a failure writes the error message.
   */
  private static class Answer extends Subscriber<UserResponse> {
    final String[] answer;

    Answer(String[] answer) {
      this.answer = answer;
    }

    @Override public void onCompleted() {}
    @Override public void onError(Throwable e) { answer[0] = e.getMessage(); }
    @Override public void onNext(UserResponse response) { answer[0] = "ok"; }
  }
}
