/*
 * Runs ViewUtils.saveImage end to end against the test server that ServerTestBase provides.
 * saveImage opens a sheet, save() taps its first item, and the test checks files in the activity's
 * external Pictures directory and the toast LatestToast reads. Three sources are covered: a copy
 * already in ImageCacheManager's disk cache, a download of the QR url the server returns for a
 * logged-in member, and a local path. The download and the server call complete asynchronously, so
 * the tests poll with await and end with settle(100).
 */
package me.adore.matchmaker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.cache.CacheKey;
import me.adore.matchmaker.cache.ImageCacheManager;
import me.adore.matchmaker.cache.VersionSignature;
import me.adore.matchmaker.model.response.InvitationCodeRespone;
import me.adore.matchmaker.network.UserApi;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import rx.Subscriber;

public class ViewUtilsSaveImageTest extends ServerTestBase {

  /**
   * Compared byte for byte against the cached and local copies, which are saved without decoding.
   */
  private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

  private Activity activity;

  @Before
  public void setUp() {
    LatestToast.reset();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  /** Opens the save menu for the url and taps its only item. */
  private void save(String url) {
    ViewUtils.saveImage(activity, url);
    Dialog sheet = ShadowDialog.getLatestDialog();
    ((ViewGroup) sheet.findViewById(R.id.layout_items)).getChildAt(0).performClick();
  }

  /**
   * listFiles gives null while the directory doesn't exist yet; an empty array keeps the length
   * checks simple.
   */
  private File[] saved() {
    File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
    return files == null ? new File[0] : files;
  }

  /**
   * Finds a new save by comparing against an earlier listing, whatever name it got; fails if no
   * file appeared.
   */
  private File added(List<File> before) {
    for (File file : saved()) {
      if (!before.contains(file)) {
        return file;
      }
    }
    throw new AssertionError("no new file");
  }

  /** The QR image url the server gives the logged-in member. */
  private String qrUrl() {
    // Logs in as MEMBER first, because the invitation code and its QR url belong to the logged-in
    // member.
    login(MEMBER);
    AtomicReference<String> url = new AtomicReference<>();
    // onError and onCompleted do nothing, so a failed call leaves url null and the await below
    // never sees a value.
    UserApi.getInvitationCode(new Subscriber<InvitationCodeRespone>() {
      @Override public void onCompleted() {}
      @Override public void onError(Throwable e) {}
      @Override public void onNext(InvitationCodeRespone response) {
        url.set(response.getInvitationCode().getQRCode());
      }
    });
    await(() -> url.get() != null);
    return url.get();
  }

  @Test
  public void savesTheCachedCopyOrDownloadsOrCopiesALocalFile() throws Exception {
    // Cached under its url: the copy is saved, the server (which has no such image) is not asked.
    String cached = "http://127.0.0.1:" + server.port() + "/qr/000000.png";
    // Writes IMAGE straight into the disk cache under the url with a fresh VersionSignature, the
    // key saveImage has to build to find it.
    ImageCacheManager.getInstance().getDiskCache().put(new CacheKey(cached, VersionSignature.create()), file -> {
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(IMAGE);
        return true;
      } catch (Exception e) {
        return false;
      }
    });
    // The server has no such image, so a saved file shows the cached copy was used.
    save(cached);
    assertEquals("图片已保存到相册", LatestToast.text());
    assertEquals(1, saved().length);
    List<File> before = Arrays.asList(saved());
    // Equal byte for byte: the cached copy is saved unchanged.
    assertArrayEquals(IMAGE, Files.readAllBytes(before.get(0).toPath()));

    // Not cached: downloaded, decoded and saved as a JPEG.
    save(qrUrl());
    // The download finishes later, so the test polls until a second file appears.
    await(() -> saved().length == 2);
    byte[] jpeg = Files.readAllBytes(added(before).toPath());
    // 0xFF 0xD8 opens a JPEG, showing the downloaded image was re-encoded rather than copied.
    assertEquals((byte) 0xFF, jpeg[0]);
    assertEquals((byte) 0xD8, jpeg[1]);

    // Not http: a local file, copied.
    before = Arrays.asList(saved());
    File local = new File(activity.getFilesDir(), "local.png");
    Files.write(local.toPath(), IMAGE);
    // A path without http is taken as a local file and copied as it is.
    save(local.getAbsolutePath());
    assertArrayEquals(IMAGE, Files.readAllBytes(added(before).toPath()));
    settle(100);
  }

  @Test
  public void failuresToastAndEmptyUrlsOpenNoMenu() throws Exception {
    // An image the server does not have.
    save("http://127.0.0.1:" + server.port() + "/qr/000000.png");
    // The failed download reports later, so its toast is awaited; the reset after it keeps that
    // toast from satisfying the next assertion.
    await(() -> "图片保存失败".equals(LatestToast.text()));
    LatestToast.reset();
    // A local file that is not there.
    save(new File(activity.getFilesDir(), "missing.png").getAbsolutePath());
    // A missing local file fails at once, with no await needed.
    assertEquals("图片保存失败", LatestToast.text());
    // Neither failure leaves a file behind.
    assertEquals(0, saved().length);

    // Cleared so the sheets opened above can't be mistaken for one opened by the empty url.
    ShadowDialog.reset();
    ViewUtils.saveImage(activity, "");
    assertNull(ShadowDialog.getLatestDialog());
    settle(100);
  }
}
