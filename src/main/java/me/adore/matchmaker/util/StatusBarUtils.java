/*
 * Changes status bar color and icon tone across Android versions and vendor systems. Color calls
 * set window flags according to the SDK level. setLightStatusBar picks the Flyme, MIUI or Android
 * 6.0 route in that order, and can record the last tone as a DecorView tag to skip repeats. Vendor
 * checks read build strings or system properties once and keep the answer in static Boolean
 * caches, where null means not yet checked. Height helpers read the system status bar dimension
 * and push views down by it.
 */
package me.adore.matchmaker.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.support.annotation.ColorInt;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import me.adore.matchmaker.R;

public class StatusBarUtils {
	
	/**
	 * Pixel height of the system status bar, stored by getStatusBarHeight and shared by all later
	 * calls.
	 */
	private static Integer statusBarHeight;
	private static Boolean flymeCache = null;
	private static Boolean vivoOppoCache = null;
	private static Boolean miuiCache = null;
	private static Boolean lightStatusBarCache = null;
	
	/**
	 * 沉浸状态栏（4.4以上系统有效）
	 */
	public static void setTransparentStatusBar(Activity activity) {
		// A null activity is ignored; on Android 5.0+ the layout flags set by
		// setWindowStatusBarColor also let content draw beneath the transparent bar.
		if (activity != null) {
			setWindowStatusBarColor(activity.getWindow(), Color.TRANSPARENT);
		}
	}
	
	/**
	 * 更改状态栏颜色
	 *
	 * @param color 状态栏颜色值(透明色传{@code Color.TRANSPARENT})
	 */
	public static void setStatusBarColor(Activity activity, @ColorInt int color) {
		if (activity != null) {
			setWindowStatusBarColor(activity.getWindow(), color);
		}
	}
	
	public static void setWindowStatusBarColor(Window window, @ColorInt int color) {
		
		// Below Android 4.4 nothing changes; on 4.4 only the translucent flag can be set, so the
		// color argument has no effect there.
		if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
			if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
				// Translucent flags would override setStatusBarColor, so they are cleared before
				// the color is applied.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				// Existing visibility bits are kept and the layout flags OR-ed in, so content
				// extends under the status bar while the bar stays visible.
				window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				// setStatusBarColor takes effect only while the window draws its own system bar
				// backgrounds.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(color);
				window.setNavigationBarColor(Color.BLACK);
				
			} else {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}
	
	public static void setActivityStatusBarColor(Activity activity, @ColorInt int color) {
		// Unlike setWindowStatusBarColor, this changes only the color and touches no window flags
		// or layout visibility.
		if (activity != null && VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(color);
		}
	}
	
	public static void animateStatusBarColor(
			final Activity activity, @ColorInt int color, int duration, int startDelay) {
		if (activity != null && VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// ArgbEvaluator blends each color channel separately, starting from the bar's current
			// color; duration and delay are in milliseconds.
			final ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
					activity.getWindow().getStatusBarColor(), color);
			colorAnimator.setDuration(duration);
			colorAnimator.setStartDelay(startDelay);
			colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				public void onAnimationUpdate(ValueAnimator animator) {
					// Frames can keep arriving after the activity ends, so each frame checks first
					// and cancels the animation instead of touching a destroyed window.
					if (!activity.isDestroyed()) {
						activity.getWindow().setStatusBarColor((Integer) animator.getAnimatedValue());
					} else {
						colorAnimator.cancel();
					}
				}
			});
			colorAnimator.start();
		}
	}
	
	/**
	 * 设置Activity状态栏已转换模式字体/图标颜色
	 */
	public static void setActivityLightStatusBar(Activity activity, boolean lightStatus) {
		setWindowLightStatusBar(activity.getWindow(), lightStatus);
	}
	
	/**
	 * 设置Window状态栏已转换模式的字体/图标颜色
	 *
	 * @param window Window对象
	 */
	public static void setWindowLightStatusBar(Window window, boolean lightStatus) {
		setLightStatusBar(window, lightStatus, true);
	}
	
	/**
	 * 设置状态栏已转换模式的字体/图标颜色
	 *
	 * @param window 需要设置的窗口Window对象
	 * @param lightStatus 亮色模式,true 是(字体/图标黑色), false 否（字体/图标白色）
	 * @param remember 是否在DecorView上记录本次设置，并跳过与上次相同的设置
	 */
	public static void setLightStatusBar(Window window, boolean lightStatus, boolean remember) {
		// The tag is written only when remember is true, so only those calls can be skipped
		// as repeats of the last value.
		if (remember && window != null) {
			View decorView = window.getDecorView();
			Boolean lastValue = (Boolean) decorView.getTag(R.id.light_status_bar);
			if (lastValue != null && lastValue == lightStatus) {
				return;
			}
		}
		// Flyme is checked before MIUI and the standard API, so vendor flags are used on those
		// systems; below Android 6.0 with neither vendor the call does nothing.
		if (isFlyme()) {
			setLightStatusBarMeizu(window, lightStatus, remember);
		} else if (isMiui()) {
			setLightStatusBarMiui(window, lightStatus, remember);
		} else if (VERSION.SDK_INT >= VERSION_CODES.M) {
			setLightStatusBarM(window, lightStatus, remember);
		}
	}
	
	/**
	 * 用于在Android 6.0设置黑色(黑色)状态栏图标
	 *
	 * @param window 需要设置的窗口
	 * @param dark 是否把状态栏字体及图标颜色设置为深色
	 * @param remember 是否在DecorView上记录本次设置
	 */
	@TargetApi(VERSION_CODES.M)
	public static void setLightStatusBarM(Window window, boolean dark, boolean remember) {
		// A null window is ignored. The platform honors the light flag only when the window draws
		// bar backgrounds without the translucent status flag, so the flags are set first.
		if (null != window) {
			
			// 在Android6.0可用
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			if (remember) {
				window.getDecorView().setTag(R.id.light_status_bar, dark);
			}
			// Only the light-status bit is set or cleared; every other visibility bit keeps its
			// value.
			int oldVis = window.getDecorView().getSystemUiVisibility();
			int newVis = oldVis;
			if (dark) {
				newVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				newVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			window.getDecorView().setSystemUiVisibility(newVis);
		}
	}
	
	/**
	 * 设置魅族手机状态栏字体和图标的颜色
	 */
	public static boolean setLightStatusBarMeizu(Window window, boolean dark, boolean remember) {
		boolean result = false;
		if (window != null) {
			try {
				// The tag is written before any reflection, so it records the request even when
				// the vendor fields are missing and false is returned.
				if (remember) {
					window.getDecorView().setTag(R.id.light_status_bar, dark);
				}
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
						.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// Changing the field alone does not update the window; setAttributes pushes the
				// modified parameters back.
				window.setAttributes(lp);
				
				result = true;
			} catch (Exception e) {
				Log.e("StatusBar", "setStatusBarDarkIcon: failed");
			}
		}
		return result;
	}
	
	/**
	 * 设置小米手机状态栏字体和图标的颜色
	 */
	public static void setLightStatusBarMiui(Window window, boolean dark, boolean remember) {
		Class<? extends Window> clazz = window.getClass();
		try {
			if (remember) {
				window.getDecorView().setTag(R.id.light_status_bar, dark);
			}
			int darkModeFlag = 0;
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			darkModeFlag = field.getInt(layoutParams);
			Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
			// setExtraFlags takes a value and a mask; with the mask fixed to the dark-mode bit,
			// passing the bit sets it and passing 0 clears it, leaving other extra flags alone.
			setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void addStatusBarView(ViewGroup decorViewGroup, @ColorInt int statusBarColor, boolean visible,
			boolean add2Top) {
		
		if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
			
			// An existing view with this id is reused, so repeated calls only recolor it and show
			// or hide it instead of stacking new views.
			View statusBarView = decorViewGroup.findViewById(R.id.statusbar_view);
			if (null == statusBarView) {
				statusBarView = new View(decorViewGroup.getContext());
				statusBarView.setId(R.id.statusbar_view);
				ViewGroup.LayoutParams params =
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(decorViewGroup.getContext()));
				if (add2Top) {
					decorViewGroup.addView(statusBarView, 0, params);
				} else {
					decorViewGroup.addView(statusBarView, params);
				}
			}
			statusBarView.setBackgroundColor(statusBarColor);
			statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public static int getStatusBarHeight(Context context) {
		if (null != statusBarHeight) {
		}
		// Looks up the framework's status_bar_height dimension by name; when it is found, its
		// pixel size replaces the stored value, which is then returned.
		int resourceId =
				context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}
	
	/**
	 * 判断是否Flyme4以上
	 */
	public static boolean isFlyme() {
		if (flymeCache != null) {
			return flymeCache;
		}
		// Appending an empty string turns a null build field into the text null, so the later
		// checks never receive null.
		String fingerPrint = Build.FINGERPRINT + "";
		String incremental = Build.VERSION.INCREMENTAL + "";
		String display = Build.DISPLAY + "";
		
		// An exact marker in the fingerprint or incremental version, or a case-insensitive Flyme 4
		// or 5 label in the display id, counts as Flyme.
		boolean result = fingerPrint.contains("Flyme_OS_4") || incremental.contains("Flyme_OS_4")
				|| Pattern.compile("Flyme OS [4|5]", Pattern.CASE_INSENSITIVE).matcher(display).find()
				|| Pattern.compile("Flyme [4|5]", Pattern.CASE_INSENSITIVE).matcher(display).find();
		flymeCache = result;
		return result;
	}
	
	/**
	 * 判断是VIVO或OPPO
	 */
	public static boolean isVivoOrOppo() {
		if (vivoOppoCache != null) {
			return vivoOppoCache;
		}
		String fingerPrint = Build.FINGERPRINT + "";
		fingerPrint = fingerPrint.toLowerCase();
		boolean result = fingerPrint.contains("vivo") || fingerPrint.contains("oppo");
		vivoOppoCache = result;
		return result;
	}
	
	/**
	 * 判断MIUI的版本是否是6.0以上
	 */
	public static boolean isMiui() {
		if (miuiCache != null) {
			return miuiCache;
		}
		boolean result = false;
		try {
			@SuppressWarnings("PrivateApi")
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			
			Method method = systemPropertiesClass.getMethod("get", String.class);
			
			String version = (String) method.invoke(null, "ro.miui.ui.version.name");
			// Letters v and V are stripped before parsing, so V12 gives 12 and passes while V5
			// fails; other non-digit text throws and leaves false.
			result = Integer.parseInt(version.replaceAll("[vV]", "")) >= 6;
			// 只缓存成功读取到的结果
			miuiCache = result;
		} catch (Exception ignored) {
		}
		return result;
	}
	
	/**
	 * 系统否支持状态栏字体变色
	 */
	public static boolean isLightStatusBarSupported() {
		if (lightStatusBarCache != null) {
			return lightStatusBarCache;
		}
		boolean result;
		int sdkInt = VERSION.SDK_INT;
		// Every branch from Flyme down to Android 4.4 yields true, so false is produced only below
		// 4.4 on systems that are neither Flyme nor MIUI.
		if (isFlyme()) {
			lightStatusBarCache = true;
			result = true;
		} else if (isMiui()) {
			lightStatusBarCache = true;
			result = true;
		} else if (sdkInt >= VERSION_CODES.M) {
			lightStatusBarCache = true;
			result = true;
		} else if (sdkInt >= VERSION_CODES.LOLLIPOP) {
			lightStatusBarCache = true;
			result = true;
		} else if (sdkInt >= VERSION_CODES.KITKAT) {
			lightStatusBarCache = true;
			result = true;
		} else {
			lightStatusBarCache = false;
			result = false;
		}
		return result;
	}
	
	public static void addStatusBarHeightToView(Context context, View view) {
		if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT are negative constants and stay untouched; only a fixed
		// height grows, so with the added padding the content keeps its size below the bar.
		if (layoutParams.height >= 0) {
			layoutParams.height += getStatusBarHeight(context);
		}
		setStatusBarPadding(context, view);
	}
	
	public static void setStatusBarPadding(Context context, View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		// The bar height is added to the current top padding, so calling this twice on one view
		// adds it twice.
		int paddingTop = view.getPaddingTop();
		paddingTop += getStatusBarHeight(context);
		view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(),
				view.getPaddingBottom());
	}
	
	public static boolean isNativeLollipop() {
		// True only on Android 5.0 and 5.1 without Flyme or MIUI, where the bar color can be set
		// but none of the icon-tone routes here apply.
		return !isFlyme() && !isMiui() && VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP
				&& VERSION.SDK_INT < VERSION_CODES.M;
	}
	
	public static boolean isLightStatusBarCapable() {
		// Mirrors the branches setLightStatusBar can take, so false means a call there would
		// change nothing.
		return isFlyme() || isMiui() || VERSION.SDK_INT >= VERSION_CODES.M;
	}
	
	
}
