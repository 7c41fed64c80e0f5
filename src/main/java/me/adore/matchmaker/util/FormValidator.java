package me.adore.matchmaker.util;

import android.text.TextUtils;

import me.adore.matchmaker.R;
import me.adore.matchmaker.view.toast.Toaster;

/**
 * 表单验证工具
 */
public class FormValidator {

    /**
     * 验证手机号码
     * @param phone 手机号
     * @return true-无校验异常; false-校验异常
     */
    public static boolean isPhoneValid(String phone, boolean mobile) {
        // Shows the invalid-phone toast on failure. Which rules mobile selects is decided by
        // StringUtils.
        if (!StringUtils.isValidPhone(phone, mobile)) {
            Toaster.showErrorRes(R.string.toast_reg_phone_invalid);
            return false;
        }
        return true;
    }

    /**
     * 验证验证码
     * @param authCode 验证码
     * @return true-无校验异常; false-校验异常
     */
    public static boolean isAuthCodeValid(String authCode) {
        // Shows the invalid-code toast when the code fails the four-digit check.
        if (!StringUtils.isFourDigitCode(authCode)) {
            Toaster.showErrorRes(R.string.toast_reg_auth_code_invalid);
            return false;
        }
        return true;
    }

    /**
     * 验证提现金额
     * @param amountStr 提现金额
     * @param maxAmount 最大可提金额
     * @return true-无校验异常; false-校验异常
     */
    public static boolean isWithdrawAmountValid(String amountStr, int maxAmount) {
        if (TextUtils.isEmpty(amountStr)) {
            Toaster.showError("请输入金额");
            return false;
        }
        // amountStr must hold only an integer; other text, such as "1.5", is not a right amount.
        int amountInt;
        try {
            amountInt = Integer.valueOf(amountStr);
        } catch (NumberFormatException e) {
            Toaster.showError("请输入正确的金额");
            return false;
        }
        // Checks run in this order and only the first failing rule is shown. With maxAmount 500
        // and input 3000, the user sees the available-amount message, not the 2000 cap.
        if (amountInt > maxAmount) {
            Toaster.showError("可提现金额为" + maxAmount);
            return false;
        }
        if (amountInt > 2000) {
            Toaster.showError("提现金额不可大于2000");
            return false;
        }
        if (amountInt <= 0) {
            Toaster.showError("请输入正确的金额");
            return false;
        }
        return true;
    }

    /**
     * 检查表单项不能为空
     * @param singleValue 单值
     * @param emptyErrorMsg 为空时的错误信息
     * @return true-无校验异常; false-校验异常
     */
    public static boolean checkNotEmpty(String singleValue, String emptyErrorMsg) {
        if (TextUtils.isEmpty(singleValue)) {
            Toaster.showError(emptyErrorMsg);
            return false;
        }
        return true;
    }
}
