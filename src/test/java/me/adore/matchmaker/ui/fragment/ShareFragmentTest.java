/*
 * Drives the share sheet under Robolectric on a plain activity. Each test builds a ShareFragment
 * with a link, title and text, shows it, clicks one button, and checks what happened: the Intent
 * the activity was asked to start, the clipboard, or the toast LatestToast reads. The private
 * share helpers keep the order this needs: show, idle the main looper so the dialog exists, click,
 * then idle again so the dismissal and start go through. Installed packages are faked through the
 * shadow package manager.
 */
package me.adore.matchmaker.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ui.activity.Finger;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

  /**
   * Every share's EXTRA_TEXT ends with this link after a newline, so the expected texts are built
   * from it.
   */
  private static final String URL = "https://matchmaker.example.com/invite/123456";

  private Activity activity;

  @Before
  public void setUp() {
    // Cleared first so text() stays null until this test's own calls raise a toast.
    LatestToast.reset();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  /**
   * Registers the package with the shadow package manager so the sheet's installed check for it
   * succeeds; until then the com.tencent buttons only toast.
   */
  private void install(String packageName) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    shadowOf(activity.getPackageManager()).installPackage(info);
  }

  /** Shows the sheet, taps the button and lets the looper run; returns what was started. */
  private Intent share(ShareFragment sheet, int button) {
    sheet.showDialog(activity.getFragmentManager());
    // The show goes through the fragment manager and completes only when the main looper runs, so
    // the dialog must exist before getLatestDialog is asked for it.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.findViewById(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Every button, including those that start nothing, must leave the sheet dismissed.
    assertFalse(dialog.isShowing());
    // getNextStartedActivity consumes the intent, so each call sees only the start caused by its
    // own click; null means nothing was started.
    return shadowOf(activity).getNextStartedActivity();
  }

  private Intent share(int button) {
    // Both title and text are set, so subject-carrying platforms get the title and EXTRA_TEXT
    // becomes text, newline, link.
    return share(ShareFragment.newInstanceWithUrl(URL).setTitle("标题").setText("内容"), button);
  }

  @Test
  public void eachPlatformGoesToItsAppOnlyWhenInstalled() {
    // Nothing is installed yet, so each button starts nothing and toasts instead; both
    // com.tencent.mm buttons give the same toast.
    assertNull(share(R.id.weixin));
    assertEquals("请先安装微信", LatestToast.text());
    assertNull(share(R.id.weixin_circle));
    assertEquals("请先安装微信", LatestToast.text());
    assertNull(share(R.id.qq));
    assertEquals("请先安装QQ", LatestToast.text());

    install("com.tencent.mm");
    install("com.tencent.mobileqq");
    // Parallel arrays: both weixin buttons go to com.tencent.mm, and qq goes to
    // com.tencent.mobileqq.
    int[] buttons = {R.id.weixin, R.id.weixin_circle, R.id.qq};
    String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq"};
    for (int i = 0; i < buttons.length; i++) {
      Intent sent = share(buttons[i]);
      assertEquals(Intent.ACTION_SEND, sent.getAction());
      assertEquals(apps[i], sent.getPackage());
      assertEquals("标题", sent.getStringExtra(Intent.EXTRA_SUBJECT));
      assertEquals("内容\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
    }
  }

  @Test
  public void weiboGetsTheTitleJoinedToTheTextAndNoSubject() {
    // No install call comes before this, yet a start is expected: the weibo button must start its
    // intent without com.sina.weibo installed.
    Intent sent = share(R.id.weibo);
    assertEquals("com.sina.weibo", sent.getPackage());
    assertNull(sent.getStringExtra(Intent.EXTRA_SUBJECT));
    // For weibo the title is joined to the text with a full-width comma: title, comma, text,
    // newline, link.
    assertEquals("标题，内容\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));

    // Without a text, the title alone.
    sent = share(ShareFragment.newInstanceWithUrl(URL).setTitle("标题"), R.id.weibo);
    // With no text set, no comma is added; the title goes straight before the newline and link.
    assertEquals("标题\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void copyLinkCopiesAndCancelCloses() {
    // Copying starts nothing, and only the link, not the title or text, lands on the clipboard.
    assertNull(share(R.id.link));
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("已复制到剪贴板", LatestToast.text());

    // Cancel starts nothing; the dismissal is checked inside share.
    assertNull(share(R.id.btn_cancel));
  }

  @Test
  public void theSheetSharesTheSameContentAfterItsScreenIsRecreated() {
    // Uses its own controller so recreate can tear down and rebuild the activity together with its
    // fragments.
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    ShareFragment.newInstanceWithUrl(URL).setTitle("标题").setText("内容")
        .showDialog(controller.get().getFragmentManager());
    shadowOf(Looper.getMainLooper()).idle();

    // recreate yields a new activity, so the field is reassigned and the started intent is read
    // from it; the title, text and link must survive the rebuild for the weibo text below to
    // match.
    activity = controller.recreate().get();
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().findViewById(R.id.weibo).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent sent = shadowOf(activity).getNextStartedActivity();
    assertEquals("标题，内容\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void withoutALinkOnlyAnErrorToastShows() {
    // A null link means no sheet is shown at all, and the error message is checked through
    // Finger.shows rather than LatestToast.
    ShareFragment.newInstanceWithUrl(null).setTitle("标题").showDialog(activity.getFragmentManager());
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowDialog.getLatestDialog());
    assertTrue(Finger.shows(activity, "分享失败了！"));
  }
}
