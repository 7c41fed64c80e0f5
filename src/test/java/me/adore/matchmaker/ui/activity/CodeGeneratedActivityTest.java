/*
 * Drives the invitation code screen the way a user reaches it. The test logs in, taps Main's
 * invite button, takes the Intent that Main starts and builds CodeGeneratedActivity from it. The
 * tests then check the shown code, expiry and hint, the QR image as cached through
 * ImageCacheManager, the long-press save to a file and to MediaStore, the share sheet and the SMS
 * button. LatestToast is reset before each test so toast checks see only that test's toast.
 */
package me.adore.matchmaker.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.cache.ImageCacheManager;
import me.adore.matchmaker.model.entity.InvitationCode;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CodeGeneratedActivityTest extends ServerTestBase {

  /**
   * Holds the InvitationCode taken from Main's Intent; it is set only by openFromMain, and the
   * tests compare the screen against it.
   */
  private InvitationCode code;

  @Before
  public void forgetToast() {
    LatestToast.reset();
  }

  /** Logs in, taps Main's invitation code button and opens the screen Main starts. */
  private CodeGeneratedActivity openFromMain() {
    login(MEMBER);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.bt_invite_code).performClick();
    // Main starts the screen only after the code request answers, hence the wait. The peek leaves
    // the Intent in place, and the next line consumes it.
    await(() -> shadowOf(main).peekNextStartedActivity() != null);
    Intent intent = shadowOf(main).getNextStartedActivity();
    code = intent.getParcelableExtra(CodeGeneratedActivity.EXTRA_INVITATION_CODE);
    // Building from the very Intent that Main sent keeps the EXTRA_INVITATION_CODE extra on the
    // screen.
    return Robolectric.buildActivity(CodeGeneratedActivity.class, intent).setup().get();
  }

  private static String text(CodeGeneratedActivity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  @Test
  public void showsTheFetchedCodeItsTermsAndTheQrImageGlideCached() throws Exception {
    CodeGeneratedActivity screen = openFromMain();
    assertEquals(String.valueOf(code.getCode()), text(screen, R.id.tv_code));
    // The expiry millis are formatted with the same pattern to build the expected label.
    assertEquals(new SimpleDateFormat("有效期至yyyy年MM月dd日").format(new Date(code.getExpirationTime())),
        text(screen, R.id.expiration_time));
    assertEquals("好友使用邀请码注册后可获赠30天会员，你将获得50元现金奖励。", text(screen, R.id.tv_hint));

    ImageView qr = screen.findViewById(R.id.iv_code);
    // The QR image loads asynchronously, so the test waits until it is drawn.
    await(() -> qr.getDrawable() != null);
    // Glide stored the server's image where the save menu looks for it.
    await(() -> ImageCacheManager.getInstance().getCacheFile(code.getQRCode()) != null);
    // Fetches the image from the server again and compares it byte for byte with the cached file.
    try (InputStream served = new URL(code.getQRCode()).openStream()) {
      assertArrayEquals(readAll(served),
          Files.readAllBytes(ImageCacheManager.getInstance().getCacheFile(code.getQRCode()).toPath()));
    }
  }

  @Test
  public void anAnswerWithoutCodeToastsAndOpensNothing() throws Exception {
    login(MEMBER);
    // Port 0 takes any free port. Every path answers {"status":0}, which has no code in it.
    HttpServer noCode = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    noCode.createContext("/", exchange -> {
      byte[] body = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    noCode.start();
    try {
      // Requests are pointed at this stub, so Main's button gets the answer without a code.
      ApiService.baseUrl = "http://127.0.0.1:" + noCode.getAddress().getPort() + "/";
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      main.findViewById(R.id.bt_invite_code).performClick();
      await(() -> "邀请码获取失败".equals(LatestToast.text()));
      // Nothing was started after the failure toast.
      assertNull(shadowOf(main).getNextStartedActivity());
    } finally {
      // A delay of 0 stops the stub at once, even if the assertions above failed.
      noCode.stop(0);
    }
  }

  @Test
  public void longPressSavesTheQrToANewFileAndTheGallery() throws Exception {
    CodeGeneratedActivity screen = openFromMain();
    // Saving reads the cached file, so the long press must wait until Glide has stored it.
    await(() -> ImageCacheManager.getInstance().getCacheFile(code.getQRCode()) != null);

    screen.findViewById(R.id.iv_code).performLongClick();
    // The long press shows a sheet whose first item is "保存到手机".
    Dialog sheet = ShadowDialog.getLatestDialog();
    ViewGroup items = sheet.findViewById(R.id.layout_items);
    assertEquals("保存到手机", ((TextView) items.getChildAt(0)).getText().toString());
    items.getChildAt(0).performClick();
    // The click both saves and closes the sheet.
    assertFalse(sheet.isShowing());
    assertEquals("图片已保存到相册", LatestToast.text());

    byte[] qr = Files.readAllBytes(ImageCacheManager.getInstance().getCacheFile(code.getQRCode()).toPath());
    // Exactly one new file lands in the app's Pictures directory, named IMG_ followed by digits
    // and ending in .png, with the cached bytes.
    File[] saved = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
    assertEquals(1, saved.length);
    assertTrue(saved[0].getName().matches("IMG_\\d+\\.png"));
    assertArrayEquals(qr, Files.readAllBytes(saved[0].toPath()));

    // The gallery holds one image, and reading it through its content uri gives the same bytes.
    try (Cursor gallery = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
      assertEquals(1, gallery.getCount());
      gallery.moveToFirst();
      Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getString(0));
      try (InputStream in = screen.getContentResolver().openInputStream(image)) {
        assertArrayEquals(qr, readAll(in));
      }
    }
  }

  @Test
  public void shareButtonOpensTheSheetThatSharesTheCodesLinkTitleAndText() {
    CodeGeneratedActivity screen = openFromMain();
    // The sheet's weixin item needs this package installed to have a target.
    PackageInfo weChat = new PackageInfo();
    weChat.packageName = "com.tencent.mm";
    shadowOf(screen.getPackageManager()).installPackage(weChat);

    screen.findViewById(R.id.bt_share_media).performClick();
    settle(100);
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertTrue(sheet.isShowing());
    sheet.findViewById(R.id.weixin).performClick();
    settle(100);
    assertFalse(sheet.isShowing());

    // The share is an ACTION_SEND limited to that package, carrying the subject and the text with
    // the code's link.
    Intent shared = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, shared.getAction());
    assertEquals("com.tencent.mm", shared.getPackage());
    assertEquals("邀请你加入媒人", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("使用我的邀请码注册，即可获赠30天会员\nhttps://matchmaker.example.com/invite/" + code.getCode(),
        shared.getStringExtra(Intent.EXTRA_TEXT));

    // The finished share comes back to this screen, which hands it on to the sheet's listener.
    shadowOf(screen).receiveResult(shared, Activity.RESULT_OK, null);
    settle(100);
    ArrayList<View> told = new ArrayList<>();
    // Exactly one view in the screen's window shows "分享成功" after the result is handed on.
    screen.getWindow().getDecorView().findViewsWithText(told, "分享成功", View.FIND_VIEWS_WITH_TEXT);
    assertEquals(1, told.size());
  }

  @Test
  public void smsButtonOpensAnSmsAppWithTheCodesTextOrToastsWhenNoneIsInstalled() throws Exception {
    CodeGeneratedActivity screen = openFromMain();
    screen.findViewById(R.id.bt_share_sms).performClick();
    // With no SMS app installed, the toast shows at once and no activity starts.
    assertEquals("短信分享失败", LatestToast.text());
    assertNull(shadowOf(screen).getNextStartedActivity());
    settle(100);

    // Registers an activity that accepts ACTION_VIEW in the default category for type
    // vnd.android-dir/mms-sms, so the second tap can resolve.
    ComponentName messages = new ComponentName("com.android.messaging", "com.android.messaging.Compose");
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataType("vnd.android-dir/mms-sms");
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messages);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messages, filter);

    screen.findViewById(R.id.bt_share_sms).performClick();
    settle(100);
    Intent sms = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, sms.getAction());
    // The message text goes in the "sms_body" extra, with the code and its invite link.
    assertEquals("我在用媒人，用我的邀请码 " + code.getCode() + " 注册即送会员：https://matchmaker.example.com/invite/"
        + code.getCode(), sms.getStringExtra("sms_body"));
  }

  /**
   * Reads the stream to its end. read blocks until at least one byte arrives or returns -1 at the
   * end, so the loop stops only when the stream is exhausted.
   */
  private static byte[] readAll(InputStream in) throws Exception {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}
