/*
 * Removes every whitespace character from typed or pasted text; the rebuilt text is a plain
 * StringBuilder, so spans on the input are dropped when anything is removed.
 */
package me.adore.matchmaker.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤输入中的空白字符
 */
public class SpaceFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isWhitespace(c)) {
                kept.append(c);
            }
        }
        // null keeps the input unchanged when it holds no whitespace.
        return kept.length() == end - start ? null : kept;
    }
}
