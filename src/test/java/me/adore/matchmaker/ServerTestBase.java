package me.adore.matchmaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.adore.matchmaker.model.response.LoginResponse;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.server.StubServer;
import me.adore.matchmaker.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Subscriber;

/**
 * Runs each test against a fresh server stand-in on a free loopback port, with the app's base URL
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
  /** Seeded member with a bound WeChat id, 12 invited users and 13 account entries. */
  protected static final String MEMBER = "+8613800000000";

  protected StubServer server;

  @Before
  public void startServer() throws Exception {
    // NineOldAndroids keeps its animations in statics; one that an earlier test left running (its
    // frame messages went with that test's looper) would keep every later one from moving.
    ValueAnimator.clearAllAnimations();
    // So does ButterKnife's click debounce: a click at the end of an earlier test leaves it off
    // for good, and every later click on a bound button would be dropped.
    Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
    debounce.setAccessible(true);
    debounce.setBoolean(null, true);
    server = StubServer.start(0);
    ApiService.baseUrl = "http://127.0.0.1:" + server.port() + "/";
  }

  @After
  public void stopServer() {
    // Lets a tap's debounce end with the test: ButterKnife enables clicks again in a posted task,
    // and one left in the queue would drop a later test's first tap.
    shadowOf(Looper.getMainLooper()).idle();
    server.stop();
  }

  /** Runs the main looper until the condition holds; fails after ten seconds. */
  protected static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets the main looper run for about the given wall time, for answers that change nothing. */
  protected static void settle(long millis) {
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      sleep(10);
    }
  }

  /** Logs in through the app's network layer with the code the server sent to the phone. */
  protected void login(String phone) {
    ApiService.sendAuthCode(phone, false, new Quiet<>());
    await(() -> server.codeFor(phone) != null);
    ApiService.login(phone, server.codeFor(phone), new Quiet<LoginResponse>());
    // The token is stored before the user, both on the io thread.
    await(() -> UserSession.isLoggedIn() && UserSession.getUser() != null);
  }

  private static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  private static class Quiet<T> extends Subscriber<T> {
    @Override public void onCompleted() {}
    @Override public void onError(Throwable e) {}
    @Override public void onNext(T t) {}
  }
}
