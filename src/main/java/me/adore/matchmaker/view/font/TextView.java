/*
 * A TextView that applies the custom typeface from ViewUtils in every constructor and again after
 * setTextAppearance. It falls back to Typeface.DEFAULT whenever an applied typeface measures under
 * 5 px tall.
 */
package me.adore.matchmaker.view.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import me.adore.matchmaker.util.ViewUtils;

public class TextView extends android.widget.TextView {
    public TextView(Context context) {
        super(context);
        applyFont(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(ViewUtils.getCustomTypeface(context));
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // Null is ignored and leaves the current typeface in place; the height check works as in
        // the EditText subclass.
        if (typeface != null) {
            super.setTypeface(typeface);
            int height = getTpyeFaceHeight();

            if (height < 5) super.setTypeface(Typeface.DEFAULT);
        }
    }

    private int getTpyeFaceHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);

        // The appearance can set its own typeface, so the custom one is put back afterwards; this
        // is skipped when the custom typeface is null or already current.
        Typeface customTypeface = ViewUtils.getCustomTypeface(context);
        if(customTypeface != null && !customTypeface.equals(getTypeface())) {
            setTypeface(ViewUtils.getCustomTypeface(context));
        }
    }
}
