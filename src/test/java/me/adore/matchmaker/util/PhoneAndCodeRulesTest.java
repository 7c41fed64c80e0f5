/*
 * Calls FormValidator's phone and verification-code checks directly. Each check returns a boolean
 * and, on failing input, raises a toast that the test reads through LatestToast. A passing input
 * must raise no toast, so every block of valid cases asserts null before the invalid cases run. A
 * RegActivity is set up before each test.
 */
package me.adore.matchmaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import me.adore.matchmaker.ui.activity.RegActivity;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FormValidator's phone rules (+86, or any other area code) and its 4-digit code rule. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndCodeRulesTest {

  @Before
  public void screen() {
    // The toasts show on the current screen.
    Robolectric.buildActivity(RegActivity.class).setup();
    // Reset after the screen is built, so the first valid-case assertion starts from no toast.
    LatestToast.reset();
  }

  @Test
  public void phoneRulesDependOnTheAreaCode() {
    // +86: 11 digits, 1 then one of 3 4 5 7 8.
    for (String phone : new String[] {"13800000000", "14700000000", "15000000000", "17000000000", "18999999999"}) {
      // The second argument true selects the +86 rule.
      assertTrue(phone, FormValidator.isPhoneValid(phone, true));
    }
    assertNull(LatestToast.text());
    // The failing cases cover a second digit of 2, 6 or 9, a leading 2, 10 and 12 digits, a
    // letter, and the empty string.
    for (String phone : new String[] {"12345678901", "16000000000", "19000000000", "23800000000", "1380000000",
        "138000000000", "1380000000a", ""}) {
      assertFalse(phone, FormValidator.isPhoneValid(phone, true));
    }
    assertEquals("请输入正确的手机号", LatestToast.text());

    // Other area codes: 6 to 12 digits.
    LatestToast.reset();
    for (String phone : new String[] {"123456", "61234567", "12345678901", "123456789012"}) {
      assertTrue(phone, FormValidator.isPhoneValid(phone, false));
    }
    assertNull(LatestToast.text());
    // A space and a leading plus fail as non-digits; 5 and 13 digits fall outside 6 to 12.
    for (String phone : new String[] {"12345", "1234567890123", "6123 4567", "+85261234567", ""}) {
      assertFalse(phone, FormValidator.isPhoneValid(phone, false));
    }
    assertEquals("请输入正确的手机号", LatestToast.text());
  }

  @Test
  public void codeIsExactlyFourDigits() {
    assertTrue(FormValidator.isAuthCodeValid("0000"));
    assertTrue(FormValidator.isAuthCodeValid("9876"));
    assertNull(LatestToast.text());
    // Only exactly four digits pass; " 123" is four characters long but still fails because of the
    // space.
    for (String code : new String[] {"", "123", "12345", "12a4", " 123"}) {
      assertFalse(code, FormValidator.isAuthCodeValid(code));
    }
    assertEquals("请输入4位验证码", LatestToast.text());
  }
}
