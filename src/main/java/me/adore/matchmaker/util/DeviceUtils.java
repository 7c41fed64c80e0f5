/*
 * Static helpers for device and app facts: dp-to-pixel math, keyguard, screen, storage and SDK
 * state, the app's version name and a per-install id. Most methods fall back to the application
 * context in App when given no context. The version name is cached in a static field, and the id
 * is kept in shared preferences, so both stay fixed for the life of the process or install.
 * getDeviceInfo joins the version name with build fields and the screen size cached by ViewUtils
 * into one line of text.
 */
package me.adore.matchmaker.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.adore.matchmaker.App;

/**
 * 设备相关工具类
 */
public class DeviceUtils {
    /**
     * Set by getAppVersionName after a lookup; while it is null, the next call asks the package
     * manager again.
     */
    private static String cachedVersionName;

    /**
     * Divides display density by scale and truncates, so density 3.0 with scale 2 gives 1.
     */
    public static int scaleDown(float scale) {
        return (int) (App.appContext.getResources().getDisplayMetrics().density / scale);
    }

    /**
     * Multiplies dp by density and truncates toward zero, e.g. 10 dp at density 2.75 is 27.5 and
     * returns 27.
     */
    public static int dpToPx(float dp) {
        return (int) (App.appContext.getResources().getDisplayMetrics().density * dp);
    }

    public static int dpToPx(@NonNull Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Keeps the RGB channels of color and swaps in the new alpha; alpha 0.5 becomes (int)127.5 =
     * 127.
     */
    public static int withAlpha(int color, float alpha) {
        return Color.argb((int)(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimen, so a missing key yields 0
     * pixels instead of an exception.
     */
    private static int getSystemDimen(Resources res, String key) {
        int id = res.getIdentifier(key, "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return 0;
    }

    public static boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) App.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager)App.appContext.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    public static boolean isSdCardMounted(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceInfo(Context context) {
        if (context == null) {
            context = App.appContext;
        }
        // Fields are appended one at a time, so an exception part-way leaves the string holding
        // only the fields built before it.
        String dumpInfo = "";
        try {
            dumpInfo = "  应用版本 : " + getAppVersionName(context);
            dumpInfo += "  设备型号 : " + Build.MANUFACTURER + " " + Build.MODEL;
            dumpInfo += "  系统版本 : " + Build.VERSION.RELEASE;
            dumpInfo += "  cpu信息 : " + Build.CPU_ABI;
            // The resolution is written height first, then width.
            dumpInfo += "  分辨率 : " + ViewUtils.getScreenHeight() + " * " + ViewUtils.getScreenWidth();
            dumpInfo += "  其他信息 : " + Build.PRODUCT;
        } catch (Exception e1) {
        }
        return dumpInfo;
    }

    public static String getAppVersionName(Context context) {
        // A null result from a failed lookup is stored too, but being null it triggers a fresh
        // lookup on the next call.
        if (cachedVersionName != null) {
            return cachedVersionName;
        }
        PackageManager pm = context == null ? App.appContext.getPackageManager() : context.getPackageManager();
        String versionName = null;
        try {
            // Queries the package name written here, not context.getPackageName(); any failure
            // leaves versionName null.
            String pkName = "me.adore.matchmaker";
            versionName = pm.getPackageInfo(pkName, 0).versionName;
        } catch (Exception e1) {
        }
        cachedVersionName = versionName;
        return versionName;
    }

    public static String getDeviceId(Context context) {
        // A random UUID is made on first use and kept under the key serial in the private
        // preferences file adore-device-id, so later calls return it until the app's data is
        // cleared.
        SharedPreferences sp = (context == null ? App.appContext : context)
                .getSharedPreferences("adore-device-id", Context.MODE_PRIVATE);
        String serialNumber = sp.getString("serial", null);
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("serial", serialNumber);
            // commit writes synchronously, so the id is stored before it is returned.
            editor.commit();
        }
        return serialNumber;
    }

    public static int getStatusBarHeight(Resources res) {
        return getSystemDimen(res, "status_bar_height");
    }

    /**
     * 通过反射读取系统内部的 mz_action_button_min_height 尺寸，失败时返回0
     */
    public static int getActionButtonMinHeight(@NonNull Context context) {
        int result = 0;
        Class<?> dimenClass;
        try {
            // Loads the platform's internal dimen class, reads the named field from an instance
            // and parses its printed value as a resource id; a missing class or field falls into
            // the catch and leaves result at 0.
            dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimens = dimenClass.newInstance();
            String field = "mz_action_button_min_height";
            int id = Integer.parseInt(dimenClass.getField(field).get(dimens).toString());
            result = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument is ignored; an IOException from close is printed, not rethrown.
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public static boolean isIntentAvailable(Context context, String action) {
        return isIntentAvailable(context, new Intent(action));
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach; an empty list gives false.
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static <T> ArrayList<T> toArrayList(List<T> list) {
        // Copies into a new ArrayList in iteration order; a null list throws NullPointerException
        // in the for-each.
        ArrayList<T> result = new ArrayList<>();
        for (T elem : list) {
            result.add(elem);
        }
        return result;
    }

    public static int sizeOf(List list) {
        return list == null ? 0 : list.size();
    }
}
