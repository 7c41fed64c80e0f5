/*
 * Opens the wallet screen for members seeded on the test server and checks what it draws and where
 * its buttons lead. The list holds a header with the balance and the WeChat binding, then account
 * rows, then a footer. Tests wait with await until the expected item count shows and the refresh
 * text is gone. Finger helpers scroll and swipe the list. WeChat being installed is simulated by
 * registering a launcher activity with the shadow package manager, and clipboard contents are read
 * back through the system service.
 */
package me.adore.matchmaker.ui.activity;

import static me.adore.matchmaker.ui.activity.Finger.list;
import static me.adore.matchmaker.ui.activity.Finger.shows;
import static me.adore.matchmaker.ui.activity.Finger.swipe;
import static me.adore.matchmaker.ui.activity.Finger.toBottom;
import static me.adore.matchmaker.ui.activity.Finger.toTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import me.adore.matchmaker.App;
import me.adore.matchmaker.R;
import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.model.response.SetAccountDetailsResponse;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import rx.Subscriber;

/**
 * Native graphics makes list.draw paint real pixels, which the divider colour check reads back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletActivityTest extends ServerTestBase {

  /**
   * Kept in a field so a test can pause and resume the same activity that open created.
   */
  private ActivityController<WalletActivity> controller;

  private WalletActivity open() {
    controller = Robolectric.buildActivity(WalletActivity.class).setup();
    // open also reports window focus, so the screen reaches the focused state it would have on a
    // device.
    controller.windowFocusChanged(true);
    return controller.get();
  }

  @Test
  public void showsBalanceBindHintAndAccountsPageByPageWithDividers() {
    login(MEMBER);
    WalletActivity wallet = open();
    // Header, ten rows, footer.
    await(() -> list(wallet).getAdapter().getItemCount() == 12 && !shows(wallet, "正在刷新"));
    assertTrue(shows(wallet, "400.00"));
    assertTrue(shows(wallet, "提现将转入已绑定的微信"));

    // A grey line under each row, none under the header.
    RecyclerView list = list(wallet);
    View header = list.getChildAt(0);
    View row = list.getChildAt(1);
    // The decoration adds 1 px under each row and nothing under the header.
    assertEquals(0, list.getLayoutManager().getBottomDecorationHeight(header));
    assertEquals(1, list.getLayoutManager().getBottomDecorationHeight(row));
    Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
    list.draw(new Canvas(bitmap));
    // The pixel at a row's bottom edge falls inside that 1 px divider.
    int line = bitmap.getPixel(list.getWidth() / 2, row.getBottom());
    int grey = 0xFFCDD0D9;
    // Each colour channel may differ from the expected grey by up to 2, which allows for rounding.
    assertEquals(Color.red(grey), Color.red(line), 2);
    assertEquals(Color.green(grey), Color.green(line), 2);
    assertEquals(Color.blue(grey), Color.blue(line), 2);

    toBottom(wallet);
    // The second page adds three rows (12 + 3 = 15), and the next load reports that there are no
    // more.
    await(() -> list(wallet).getAdapter().getItemCount() == 15);
    toBottom(wallet);
    await(() -> shows(wallet, "没有更多了"));

    // Pulled down, the first page replaces the list.
    toTop(wallet);
    // With the list at the top, a downward drag from y 100 to y 440 triggers pull-to-refresh.
    swipe(wallet, 160, 100, 160, 440);
    await(() -> list(wallet).getAdapter().getItemCount() == 12);
  }

  @Test
  public void emptyViewFillsTheListBelowTheHeader() {
    // A member with no account entries and no WeChat bound.
    login("+8613700000003");
    WalletActivity wallet = open();
    await(() -> shows(wallet, "暂无账户明细") && !shows(wallet, "正在刷新"));
    assertTrue(shows(wallet, "0.00"));
    assertFalse(shows(wallet, "更换微信"));
    View header = list(wallet).getChildAt(0);
    // The header row ends exactly at the list's bottom, so with no entries the first row fills the
    // whole height.
    assertEquals(list(wallet).getHeight(), header.getBottom());
  }

  @Test
  public void resumeReloadsTheAccountsWhenTheBalanceChanged() {
    login(MEMBER);
    WalletActivity wallet = open();
    await(() -> list(wallet).getAdapter().getItemCount() == 12 && !shows(wallet, "正在刷新"));

    controller.pause();
    AtomicBoolean done = new AtomicBoolean();
    // A withdrawal of 100 is made through ApiService while the screen is paused, so the balance
    // goes from 400.00 to 300.00 without the screen knowing.
    ApiService.extractMoney(100, new Subscriber<SetAccountDetailsResponse>() {
      @Override public void onCompleted() { done.set(true); }
      @Override public void onError(Throwable e) {}
      @Override public void onNext(SetAccountDetailsResponse response) {}
    });
    // Waiting for onCompleted makes sure the server has changed the balance before the screen
    // resumes.
    await(done::get);
    controller.resume();

    // The new balance and a -100.00 entry must appear after resume with no further user action.
    await(() -> shows(wallet, "300.00") && shows(wallet, "-100.00"));
  }

  @Test
  public void withoutWeChatBoundTheExtractButtonOffersToCopyAndOpenWeChat() throws Exception {
    // A member with no WeChat bound.
    login("+8613900000000");
    WalletActivity wallet = open();
    // This member's list settles at three items.
    await(() -> list(wallet).getAdapter().getItemCount() == 3 && !shows(wallet, "正在刷新"));

    wallet.findViewById(R.id.bt_extract).performClick();
    // Confirming the bind tip copies the service account name whether or not WeChat is installed.
    confirm(wallet.getString(R.string.wallet_bind_tip));
    assertEquals("媒人服务号", clipboard());
    assertEquals("请先安装微信", LatestToast.text());
    // Without WeChat nothing is started; only the install hint toast shows.
    assertNull(shadowOf(wallet.getApplication()).getNextStartedActivity());

    installWeChat();
    wallet.findViewById(R.id.bt_extract).performClick();
    confirm(wallet.getString(R.string.wallet_bind_tip));
    assertEquals(WECHAT, shadowOf(wallet.getApplication()).getNextStartedActivity().getComponent());
  }

  @Test
  public void changeWeChatCopiesTheServiceAccountAndOpensWeChat() throws Exception {
    login(MEMBER);
    installWeChat();
    WalletActivity wallet = open();
    await(() -> list(wallet).getAdapter().getItemCount() == 12 && !shows(wallet, "正在刷新"));

    wallet.findViewById(R.id.btn_change_wx).performClick();
    confirm(wallet.getString(R.string.wallet_bind_change_tip));
    assertEquals("媒人服务号", clipboard());
    assertEquals(WECHAT, shadowOf(wallet.getApplication()).getNextStartedActivity().getComponent());
  }

  /**
   * The WeChat package and the launcher activity that the screen is expected to open.
   */
  private static final ComponentName WECHAT = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

  /**
   * Registers the package, its activity and a MAIN/LAUNCHER filter with the shadow package
   * manager, so a launch intent for the package can resolve.
   */
  private static void installWeChat() throws Exception {
    PackageManager packageManager = App.appContext.getPackageManager();
    PackageInfo info = new PackageInfo();
    info.packageName = WECHAT.getPackageName();
    shadowOf(packageManager).installPackage(info);
    shadowOf(packageManager).addActivityIfNotPresent(WECHAT);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(packageManager).addIntentFilterForActivity(WECHAT, launcher);
  }

  /** Checks the dialog's text and taps its confirm button. */
  private static void confirm(String text) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    dialog.findViewById(R.id.btn_confirm).performClick();
    assertFalse(dialog.isShowing());
  }

  private static String clipboard() {
    ClipboardManager clipboard = (ClipboardManager) App.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
    // Returns the text of the first item in the primary clip, which is what the screen copied
    // last.
    return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
  }
}
