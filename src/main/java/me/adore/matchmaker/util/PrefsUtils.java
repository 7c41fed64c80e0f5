/*
 * Static helpers over Android SharedPreferences. Every call names a preferences file, which is
 * fetched from the application context in private mode. Each write opens a fresh editor, changes
 * one key or clears them all, and commits with apply. apply updates memory at once and writes to
 * disk in the background, so a read right after a put already sees the value. Each read returns
 * the caller's default when the key is absent.
 */
package me.adore.matchmaker.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import me.adore.matchmaker.App;

public class PrefsUtils {
	
	public static SharedPreferences getPrefs(String name) {
		
		// App.appContext must be set before the first call; the system hands back the same
		// preferences object for the same name.
		return App.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		
	}
	
	/**
	 * Removes every key in the named file but keeps the file itself, so later reads get their
	 * defaults.
	 */
	public static void clear(String name) {
		SharedPreferences prefs = getPrefs(name);
		SharedPreferences.Editor editor = prefs
				.edit();
		editor.clear();
		editor.apply();
	}
	
	public static void remove(String name, String key) {
		SharedPreferences prefs = getPrefs(name);
		SharedPreferences.Editor editor = prefs
				.edit();
		editor.remove(key);
		editor.apply();
	}
	
	public static void putString(String name, String key, String value) {
		SharedPreferences prefs = getPrefs(name);
		SharedPreferences.Editor editor = prefs
				.edit();
		editor.putString(key, value);
		editor.apply();
	}
	
	public static String getString(String name, String key, String defValue) {
		
		return getPrefs(name).getString(key, defValue);
		
	}
	
	public static void putBoolean(String name, String key, boolean value) {
		SharedPreferences prefs = getPrefs(name);
		SharedPreferences.Editor editor = prefs
				.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
	public static boolean getBoolean(String name, String key, boolean defValue) {
		
		return getPrefs(name).getBoolean(key, defValue);
	}
	
	public static void putFloat(String name, String key, float value) {
		SharedPreferences prefs = getPrefs(name);
		SharedPreferences.Editor editor = prefs
				.edit();
		editor.putFloat(key, value);
		editor.apply();
	}
	
	/**
	 * The stored float is boxed on return; a key stored with a different type makes the platform
	 * throw ClassCastException.
	 */
	public static Float getFloat(String name, String key, float defValue) {
		
		return getPrefs(name).getFloat(key, defValue);
	}
	
	public static void putInt(String name, String key, int value) {
		SharedPreferences prefs = getPrefs(name);
		SharedPreferences.Editor editor = prefs
				.edit();
		editor.putInt(key, value);
		editor.apply();
	}
	
	public static int getInt(String name, String key, int defValue) {
		
		return getPrefs(name).getInt(key,defValue);
	}
	
	public static void putLong(String name, String key, long value) {
		SharedPreferences prefs = getPrefs(name);
		SharedPreferences.Editor editor = prefs
				.edit();
		editor.putLong(key, value);
		editor.apply();
	}
	
	public static Long getLong(String name, String key, long defValue) {
		
		return getPrefs(name).getLong(key, defValue);
	}
	
	public static void putStringSet(String name, String key, Set<String> values) {
		SharedPreferences prefs = getPrefs(name);
		SharedPreferences.Editor editor = prefs
				.edit();
		editor.putStringSet(key, values);
		editor.apply();
	}
	
	/**
	 * By the SharedPreferences contract the returned set must not be modified; copy it before
	 * changing and storing it again.
	 */
	public static Set<String> getStringSet(String name, String key, Set<String> defValues) {
		
		return getPrefs(name).getStringSet(key, defValues);
	}
	
	
}
