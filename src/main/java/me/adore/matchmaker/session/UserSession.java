package me.adore.matchmaker.session;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;

import me.adore.matchmaker.listener.HandlerUtils;
import me.adore.matchmaker.model.entity.User;
import me.adore.matchmaker.model.holder.DateHolder;
import me.adore.matchmaker.ui.activity.HomeActivity;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Session state kept in the "USER_API" preferences; all members are static, so one session exists
 * per process.
 */
public class UserSession {
  private static Gson gson = new Gson();

  /**
   * Null means not yet read from preferences; after the first read the cached value is used
   * instead.
   */
  private static Long authCodeTime;
  private static Long voiceCodeTime;
  /**
   * True while a tick is scheduled on the main thread.
   */
  private static boolean ticking;

  public static void logout(BaseActivity activity) {
    // The session is cleared before the home screen starts, so that screen reads an empty session.
    clearUser();
    // get home screen
    Intent intent = new Intent(activity, HomeActivity.class);
    // Start the home screen in a new task and clear the existing back stack
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    activity.startActivity(intent);
    activity.zoomOut();
  }

  public static void clearUser() {
    putUserJson("");
    // An empty token is stored rather than removed; isLoggedIn treats it as logged out.
    setToken("");
  }

  public static void saveUser(User user) {
    if (user == null) {
      putUserJson("");
    } else {
      // 保存JSON字符串
      putUserJson(gson.toJson(user));
    }
  }

  private static void putUserJson(String json) {
    if (TextUtils.isEmpty(json)) {
      PrefsUtils.remove("USER_API", "user");
    } else {
      PrefsUtils.putString("USER_API", "user", json);
    }
  }

  public static User getUser() {
    User user = null;
    try {
      String json = PrefsUtils.getString("USER_API", "user", null);
      // Gson returns null for a null string, so no stored user gives null, while an unparsable one
      // gives an empty User.
      user = gson.fromJson(json, User.class);
    } catch (Exception e) {
      user = new User();
    }
    return user;
  }

  public static boolean isLoggedIn() {
    return !TextUtils.isEmpty(getToken());
  }

  public static String getToken() {
    return PrefsUtils.getString("USER_API", "token", null);
  }

  public static void setToken(String token) {
    PrefsUtils.putString("USER_API", "token", token);
  }

  public static void setPhoneNumber(String phoneNumber) {
    PrefsUtils.putString("USER_API", "phoneNumber", phoneNumber);
  }

  public static String getPhoneNumber() {
    return PrefsUtils.getString("USER_API", "phoneNumber", "");
  }

  /**
   * 从SharedPreference获取剩余重新获取验证码时间
   * @return 剩余时间（秒）
   */
  public static int getAuthCodeRemaining() {
    int remaining = 0;
    if (authCodeTime == null) {
      authCodeTime = PrefsUtils.getLong("USER_API", "authCode", 0L);
    }
    if (authCodeTime != 0) { // 已获取过验证码
      long diff = SystemClock.elapsedRealtime() - authCodeTime;
      // elapsedRealtime restarts at boot, so a stamp later than now means a reboot; the stale
      // stamp is dropped and 0 returned.
      if (diff < 0) { // 手机重启过
        authCodeTime = 0L;
        PrefsUtils.remove("USER_API", "authCode");
      } else if (diff < 60000L) {
        // Counts down from 60, e.g. diff 0 gives 60, 1500 gives 59, 59999 gives 1; from 60000 on
        // the result is 0.
        remaining = (int) (60.0 - Math.floor(diff / 1000f));
      }
    }
    // A running countdown keeps the ticks going, also one read back from preferences.
    if (remaining > 0) {
      startTicking();
    }
    return remaining;
  }

  public static void startAuthCodeTimer() {
    authCodeTime = SystemClock.elapsedRealtime();
    PrefsUtils.putLong("USER_API", "authCode", authCodeTime);
  }

  /**
   * 从SharedPreference获取剩余重新获取语音验证码时间
   * @return 剩余时间（秒）
   */
  public static int getVoiceCodeRemaining() {
    int remaining = 0;
    if (voiceCodeTime == null) {
      voiceCodeTime = PrefsUtils.getLong("USER_API", "voiceCode", 0L);
    }
    if (voiceCodeTime != 0) { // 已获取过验证码
      long diff = SystemClock.elapsedRealtime() - voiceCodeTime;
      // Same reboot check as the text code timer.
      if (diff < 0) { // 手机重启过
        voiceCodeTime = 0L;
        PrefsUtils.remove("USER_API", "voiceCode");
      } else if (diff < 60000L) {
        remaining = (int) (60.0 - Math.floor(diff / 1000f));
      }
    }
    // A running countdown keeps the ticks going, also one read back from preferences.
    if (remaining > 0) {
      startTicking();
    }
    return remaining;
  }

  public static void startVoiceCodeTimer() {
    voiceCodeTime = SystemClock.elapsedRealtime();
    PrefsUtils.putLong("USER_API", "voiceCode", voiceCodeTime);
  }

  private static void startTicking() {
    if (!ticking) {
      ticking = true;
      HandlerUtils.postDelayed(UserSession::tick, 1000L);
    }
  }

  /**
   * Posts a DateHolder event each second, on the main thread, while a countdown runs or a screen
   * still listens for DateHolder; RegActivity redraws its buttons from it, and one that skipped
   * the last ticks while away catches up with the next after it comes back.
   */
  private static void tick() {
    EventBus.getDefault().post(new DateHolder(SystemClock.elapsedRealtime()));
    ticking = getAuthCodeRemaining() > 0 || getVoiceCodeRemaining() > 0
        || EventBus.getDefault().hasSubscriberForEvent(DateHolder.class);
    if (ticking) {
      HandlerUtils.postDelayed(UserSession::tick, 1000L);
    }
  }
}
