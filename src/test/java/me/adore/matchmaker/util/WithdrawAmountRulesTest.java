/*
 * Calls FormValidator.isWithdrawAmountValid with the amount text and the balance. Each failing
 * call returns false and toasts only the first rule broken. The failing cases therefore break one
 * rule at a time, except 3000 against 500, which breaks two to fix the order. HomeActivity is set
 * up before each test, and passing amounts must leave no toast.
 */
package me.adore.matchmaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import me.adore.matchmaker.ui.activity.HomeActivity;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FormValidator's withdraw amount rules: empty, over the balance, over 2000, not positive, not whole. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawAmountRulesTest {

  @Before
  public void screen() {
    // The toasts show on the current screen.
    Robolectric.buildActivity(HomeActivity.class).setup();
    LatestToast.reset();
  }

  @Test
  public void theFirstBrokenRuleIsToldInOrder() {
    assertFalse(FormValidator.isWithdrawAmountValid("", 5000));
    assertEquals("请输入金额", LatestToast.text());
    // Over the balance is told before the 2000 cap.
    assertFalse(FormValidator.isWithdrawAmountValid("3000", 500));
    assertEquals("可提现金额为500", LatestToast.text());
    // 2001 against a 5000 balance breaks only the cap.
    assertFalse(FormValidator.isWithdrawAmountValid("2001", 5000));
    assertEquals("提现金额不可大于2000", LatestToast.text());
    // Zero passes the balance and cap checks and fails as not positive.
    assertFalse(FormValidator.isWithdrawAmountValid("0", 5000));
    assertEquals("请输入正确的金额", LatestToast.text());
    // The toast for 0 has the same text as the one 1.5 should raise, so without this reset the
    // next assertion could pass on the old toast.
    LatestToast.reset();
    assertFalse(FormValidator.isWithdrawAmountValid("1.5", 5000));
    assertEquals("请输入正确的金额", LatestToast.text());
  }

  @Test
  public void theWholeBalanceAndTheCapPass() {
    // Both limits are inclusive: exactly 2000 passes, and so does an amount equal to the balance.
    assertTrue(FormValidator.isWithdrawAmountValid("2000", 5000));
    assertTrue(FormValidator.isWithdrawAmountValid("400", 400));
    assertNull(LatestToast.text());
  }
}
