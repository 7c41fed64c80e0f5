/*
 * Resolves drawable resources through the API suited to the running Android version, and writes
 * bitmaps to files as JPEG.
 */
package me.adore.matchmaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;

import me.adore.matchmaker.App;

public class DrawableUtils {

  public static Drawable getDrawable(Context context, int id) {
    // Ids of zero or below are taken as no resource and give null.
    if (id <= 0) {
      return null;
    }
    // A null context falls back to the application context held by App.
    if (context == null) {
      context = App.appContext;
    }

    // Context.getDrawable exists from Lollipop (API 21); older versions go through Resources.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        ? context.getDrawable(id)
        : context.getResources().getDrawable(id);
  }

  public static void saveBitmap(Bitmap bitmap, File file) {
    if (file == null || bitmap == null) return;
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      // Quality 100 is the highest JPEG setting.
      if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
        fos.flush();
        fos.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closed on every path, also when compress fails or the write throws.
      DeviceUtils.closeQuietly(fos);
    }
  }

}
