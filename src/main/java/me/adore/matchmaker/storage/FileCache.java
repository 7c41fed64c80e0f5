package me.adore.matchmaker.storage;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

import me.adore.matchmaker.App;

public class FileCache {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * A path that no file holds yet, in the app's external pictures directory, named by the time
     * and keeping the image url's extension when it names an image type (jpg otherwise). Null when
     * that directory cannot be had.
     */
    public static String newImageFilePath(String imageUrl) {
        File dir = App.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null || !mimeType.startsWith("image/")) {
            extension = "jpg";
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + "." + extension).getAbsolutePath();
    }
}
