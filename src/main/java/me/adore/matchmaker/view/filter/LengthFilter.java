/*
 * Input filter that counts each Chinese character as 2 and anything else as 1, and accepts only
 * the leading part of new input that fits within 30 after the kept text.
 */
package me.adore.matchmaker.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

import me.adore.matchmaker.util.StringUtils;

/**
 * 限制输入长度，一个汉字算两个长度
 */
public class LengthFilter implements InputFilter {
    /**
     * 最大长度：30个英文字符或15个汉字
     */
    private static final int MAX_LENGTH = 30;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text outside the replaced range stays; what is left of the limit goes to the input.
        int keep = MAX_LENGTH - lengthOf(dest, 0, dstart) - lengthOf(dest, dend, dest.length());
        int i = start;
        // Stops at the first character that does not fit, even if later ones would; a negative
        // keep accepts nothing and returns an empty sequence.
        while (i < end && keep >= lengthOf(source, i, i + 1)) {
            keep -= lengthOf(source, i, i + 1);
            i++;
        }
        return i == end ? null : source.subSequence(start, i);
    }

    private static int lengthOf(CharSequence text, int start, int end) {
        int length = 0;
        for (int i = start; i < end; i++) {
            length += StringUtils.isChineseChar(text.charAt(i)) ? 2 : 1;
        }
        return length;
    }
}
