package me.adore.matchmaker.session;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * UserSession keeps its code timers in static fields, which outlive a test while Robolectric gives
 * every test fresh preferences and a fresh clock; tests that use the timers start from none, and
 * with no screen of an earlier test still listening for their ticks (that would keep them going).
 */
public final class SessionTimers {
  private SessionTimers() {}

  public static void reset() throws ReflectiveOperationException {
    set(UserSession.class, "authCodeTime", null);
    set(UserSession.class, "voiceCodeTime", null);
    set(UserSession.class, "ticking", false);
    set(EventBus.class, "defaultInstance", null);
  }

  private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }
}
