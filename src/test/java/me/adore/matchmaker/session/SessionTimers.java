package me.adore.matchmaker.session;

import java.lang.reflect.Field;

/**
 * UserSession keeps its code timers in static fields, which outlive a test while Robolectric gives
 * every test fresh preferences and a fresh clock; tests that use the timers start from none.
 */
public final class SessionTimers {
  private SessionTimers() {}

  public static void reset() throws ReflectiveOperationException {
    set("authCodeTime", null);
    set("voiceCodeTime", null);
    set("ticking", false);
  }

  private static void set(String name, Object value) throws ReflectiveOperationException {
    Field field = UserSession.class.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }
}
