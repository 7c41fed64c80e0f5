/*
 * Reaches the withdraw screen through the wallet's button once the wallet list has loaded. It then
 * checks a withdrawal within the 400 balance and one above it. A valid amount opens the success
 * screen with that amount and closes the withdraw screen. An amount over the balance only toasts.
 */
package me.adore.matchmaker.ui.activity;

import static me.adore.matchmaker.ui.activity.Finger.list;
import static me.adore.matchmaker.ui.activity.Finger.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ExtractMoneyActivityTest extends ServerTestBase {

  /** The withdraw screen as the wallet's button opens it. */
  private ExtractMoneyActivity openFromWallet() {
    ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
    // The wallet gets window focus, as a shown screen would, before the test waits for its list.
    controller.windowFocusChanged(true);
    WalletActivity wallet = controller.get();
    // The button is pressed only after 12 rows are listed and the refresh text is gone.
    await(() -> list(wallet).getAdapter().getItemCount() == 12 && !shows(wallet, "正在刷新"));
    wallet.findViewById(R.id.bt_extract).performClick();
    Intent next = shadowOf(wallet).getNextStartedActivity();
    assertEquals(ExtractMoneyActivity.class.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(ExtractMoneyActivity.class, next).setup().get();
  }

  private static void submit(ExtractMoneyActivity extract, String amount) {
    ((EditText) extract.findViewById(R.id.et_money)).setText(amount);
    extract.findViewById(R.id.btn_submit).performClick();
  }

  @Test
  public void withdrawShowsTheAmountTheServerReportsAndCloses() {
    login(MEMBER);
    ExtractMoneyActivity extract = openFromWallet();
    // The balance reported for MEMBER is 400.
    assertTrue(shows(extract, "可提现金额：400元"));

    submit(extract, "150");
    await(() -> shadowOf(extract).peekNextStartedActivity() != null);
    Intent next = shadowOf(extract).getNextStartedActivity();
    assertEquals(ExtractSuccessActivity.class.getName(), next.getComponent().getClassName());
    // The withdraw screen closes itself after starting the success screen.
    await(extract::isFinishing);

    ExtractSuccessActivity success = Robolectric.buildActivity(ExtractSuccessActivity.class, next).setup().get();
    // The success screen shows the amount that was submitted, here 150.
    assertTrue(shows(success, "¥150"));
    success.findViewById(R.id.btn_comple).performClick();
    assertTrue(success.isFinishing());
  }

  @Test
  public void anAmountOverTheBalanceIsNotSent() {
    login(MEMBER);
    ExtractMoneyActivity extract = openFromWallet();

    submit(extract, "401");
    // 401 is one over the 400 balance. A second later nothing has been started and the screen is
    // still open.
    assertEquals("可提现金额为400", LatestToast.text());
    Finger.wait(1000);
    assertNull(shadowOf(extract).getNextStartedActivity());
    assertFalse(extract.isFinishing());

    // The field holds no more digits than always fit an int, so a longer amount is told as over the balance.
    LatestToast.reset();
    submit(extract, "99999999999");
    // Eleven digits are more than an int holds, and the amount gets the same over-the-balance
    // toast.
    assertEquals("可提现金额为400", LatestToast.text());
  }
}
