/*
 * Checks whether a file has content and copies a stream into a file. The copy writes into a
 * temporary file named ct_temp_ plus a random UUID in the target's directory, reports percentage
 * progress to an optional listener while reading, and only after the stream ends renames the
 * temporary file to the target path.
 */
package me.adore.matchmaker.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class FileUtils {

  /**
   * 判断文件是否为空
   */
  public static boolean isFileEmpty(File file) {
    // True for a null, missing, non-regular or zero-length file.
    return !(file != null
        && file.exists()
        && file.isFile()
        && file.length() > 0);
  }

  public static File writeStreamToFile(InputStream in, String file) throws Exception {
    // Length 0 and no listener mean no progress is reported.
    return writeStreamToFile(in, file, 0, null);
  }

  public static File writeStreamToFile(InputStream in, String filename, int length, FileWriteProgressListener listener) throws Exception {
    // The path needs a slash past its first character so a parent directory can be split off;
    // "a.txt" or "/a.txt" give null.
    if (TextUtils.isEmpty(filename) || filename.lastIndexOf("/") < 1) return null;
    String tempPath = StringUtils.abbreviateUrl(filename);
    String filePath = tempPath;
    tempPath = tempPath.substring(0, tempPath.lastIndexOf("/")) + "/ct_temp_" + UUID.randomUUID().toString();
    File file = new File(tempPath);
    try {
      file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    FileOutputStream fos = new FileOutputStream(file);
    byte[] buffer = new byte[1024];
    int len = 0;
    int currentLength = 0;
    try {
      while((len = in.read(buffer)) != -1){
        fos.write(buffer, 0, len);
        currentLength = currentLength + len;
        if (listener != null && length > 0) {
          // Percentage of the expected length, e.g. 512 of 2048 bytes gives 25.
          listener.onProgress((int) (100f * currentLength / length));
        }
      }
    } catch (IOException e) {
      // A failed copy closes and removes the temp file before passing the error on.
      fos.close();
      file.delete();
      throw e;
    }
    fos.close();
    File finalFile = new File(filePath);
    file.renameTo(finalFile);
    return finalFile;
  }

  public interface FileWriteProgressListener {
    void onProgress(int progress);
  }

}
