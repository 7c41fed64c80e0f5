/*
 * Draws an inline image in text so that it sits vertically centred on its line. getSize reports
 * the drawable's right bounds edge plus 3 px as the width, and when the caller asks for line
 * metrics it rewrites them around the drawable's height; draw then shifts the canvas so the
 * drawable is centred between the line's top and bottom.
 */
package me.adore.matchmaker.view.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * ImageSpan that centers its drawable vertically within the line.
 */
public class CallbackImageSpan extends ImageSpan {
    public CallbackImageSpan(final Context context, final Bitmap b, final int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CallbackImageSpan(final Context context, final Bitmap b) {
        super(b);
    }

    public CallbackImageSpan(final Drawable b) {
        super(b);
    }

    public CallbackImageSpan(final Context context, final int resourceId) {
        super(context, resourceId);
    }

    /**
     * Registering the view as the drawable's callback lets a changing or animated drawable ask
     * that view to redraw itself.
     */
    public CallbackImageSpan(final Drawable d, final View view) {
        super(d);
        d.setCallback(view);
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text,
                       final int start, final int end,
                       final Paint.FontMetricsInt fm) {
        final Drawable d = getDrawable();
        final Rect rect = d.getBounds();

        if (fm != null) {
            final Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            final int fontHeight = fmPaint.bottom - fmPaint.top;
            final int drHeight = rect.bottom - rect.top;

            // Line metrics are centred on the drawable and then raised by a quarter of the font
            // height; for a 40 px drawable and a 20 px font, ascent and top become -25 and descent
            // and bottom become 15.
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.top = fm.ascent;
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.descent = fm.bottom;
        }

        // Width runs from zero to the right edge of the drawable's bounds, plus 3 px of spacing
        // after the image.
        return rect.right + 3;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start,
                     final int end, final float x, final int top, final int y,
                     final int bottom, final Paint paint) {

        final Drawable drawable = getDrawable();

        // Saving and restoring around the translation keeps later spans drawing on an unshifted
        // canvas.
        canvas.save();

        // vertical center the CallbackImageSpan
        final float transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
        // The offset is computed with integer division; a drawable 30 px tall in a line from top 0
        // to bottom 50 is drawn at y = 10.
        canvas.translate(x, transY);

        drawable.draw(canvas);

        canvas.restore();
    }
}
