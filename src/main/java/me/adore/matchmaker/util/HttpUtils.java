/*
 * Works on OkHttp response bodies: streaming one into a file with progress posted through
 * HandlerUtils, and reading one into a Response with Gson. Both close the body when done, whether
 * or not reading succeeded. downloadFile reports the outcome as a LoadBean holding a success flag
 * and the target path; parseResponse returns null when reading throws an IOException.
 */
package me.adore.matchmaker.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.adore.matchmaker.model.entity.LoadBean;
import me.adore.matchmaker.model.response.Response;
import me.adore.matchmaker.network.subscriber.ProgressListener;
import me.adore.matchmaker.listener.HandlerUtils;

import okhttp3.ResponseBody;

public class HttpUtils {

  /**
   * 文件下载功能
   */
  public static LoadBean downloadFile(ResponseBody responseBody, ProgressListener listener, String path) {
    if (responseBody == null) {
      // A null body counts as a failed download without touching the file.
      return new LoadBean(false, path);
    }
    File destFile = new File(path);
    // contentLength is -1 when the size is unknown; then no progress is posted.
    long total = responseBody.contentLength();
    InputStream is = null;
    OutputStream os = null;
    long sum = 0;
    try {
      // One 1 MB buffer is reused for every read.
      byte[] buf = new byte[1024 * 1024];
      int len = 0;
      is = responseBody.byteStream();
      os = new FileOutputStream(destFile);
      while ((len = is.read(buf)) != -1) {
        os.write(buf, 0, len);
        sum += len;
        // Percentage of the known total, e.g. 2 MB read of 8 MB gives 25.
        int progress = (int) (sum * 1.0f / total * 100);
        LogUtil.log("file download " + sum + " of " + total);
        if (total > 0) {
          notifyProgress(listener, progress);
        }
      }
      os.flush();
      // Success is returned only after the whole stream is copied and flushed; the finally block
      // still closes both streams and the body.
      return new LoadBean(true, path);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      DeviceUtils.closeQuietly(is);
      DeviceUtils.closeQuietly(os);
      responseBody.close();
    }
    return new LoadBean(false, path);
  }

  static void notifyProgress(final ProgressListener listener, final int progress)  {
    // The listener is posted through HandlerUtils instead of being called directly on the thread
    // doing the reads.
    HandlerUtils.post(() -> listener.onProgress(progress));
  }

  /**
   * object的解析功能，需自行对结果进行解析
   */
  public static Response parseResponse(ResponseBody responseBody) {
    Gson gson = new Gson();
    JsonReader reader = gson.newJsonReader(responseBody.charStream());
    // The raw adapter reads the body as a Response; any payload inside is left for the caller to
    // parse further.
    TypeAdapter adapter = gson.getAdapter(TypeToken.get(Response.class));
    Response response = null;
    try {
      response = (Response) adapter.read(reader);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      responseBody.close();
    }
    return response;
  }

}
