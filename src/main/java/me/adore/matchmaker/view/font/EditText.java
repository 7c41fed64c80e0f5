/*
 * An EditText that applies a custom typeface from ViewUtils at construction and again after
 * setTextAppearance, and falls back to the default typeface when the applied one measures under 5
 * px tall. In password fields a text watcher switches between the custom typeface while the field
 * is empty and monospace once text is entered. Touch handling follows presses on the right
 * compound area and reports a click to a registered listener when a press starts and ends there
 * without leaving it. Filters can be appended one at a time or replaced by a single length limit.
 */
package me.adore.matchmaker.view.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Arrays;

import me.adore.matchmaker.util.ViewUtils;

public class EditText extends android.widget.EditText {
    private CompoundRightClickListener compoundRightClickListener;
    /**
     * Set on ACTION_DOWN when the press lands in the right compound area, and cleared by a move
     * out of it or a cancel; ACTION_UP reads it to decide whether to click.
     */
    boolean pressedInsideRight = false;

    public EditText(Context context) {
        super(context);
        applyFont(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    /**
     * Appends to the current filters instead of replacing them; with two filters already
     * installed, a copy of length 3 is made and the new filter goes into the last slot.
     */
    public void addFilter(InputFilter filter) {
        InputFilter[] filters = getFilters();

        if(filters == null) {
            filters = new InputFilter[]{filter};
        }
        else {
            final int oldLenght = filters.length;
            final InputFilter[] newFilters = Arrays.copyOf(filters, oldLenght + 1);
            newFilters[oldLenght] = filter;
            filters = newFilters;
        }

        setFilters(filters);
    }

    private void applyFont(final Context context) {
        if (isPasswordInput()) {
            setTypeface(ViewUtils.getCustomTypeface(context));

            // The watcher keeps the custom typeface while the field is empty, which is when the
            // hint shows, and switches to monospace as soon as any character is present.
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int textLength = getText().toString().length();
                    if (textLength > 0) {
                        setTypeface(Typeface.MONOSPACE);
                    } else {
                        setTypeface(ViewUtils.getCustomTypeface(context));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            setTypeface(ViewUtils.getCustomTypeface(context));
        }

    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            super.setTypeface(typeface);
            int height = getTypeFaceHeight();

            if (height < 5) super.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * 设置对复合控件右边按钮点击事件
     */
    public void setOnCompoundRightClickListener(CompoundRightClickListener compoundRightClickListener) {
        this.compoundRightClickListener = compoundRightClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to the view and truncated to ints for the hit test.
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedInsideRight = isTouchOnCompoundRight(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                // The lift position is checked as well as the flag, so a lift outside the area
                // never counts as a click.
                if (pressedInsideRight && isTouchOnCompoundRight(eventX, eventY)) {
                    if (compoundRightClickListener != null)
                        compoundRightClickListener.onClick(EditText.this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedInsideRight && !isTouchOnCompoundRight(eventX, eventY)) {
                    pressedInsideRight = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedInsideRight = false;
                break;
        }

        // Every event still goes to the platform EditText, so cursor and focus handling run even
        // after a compound click.
        return super.onTouchEvent(event);
    }

    /**
     * 设置最大长度
     */
    public void setMaxLength(int maxLength) {
        // Replaces all existing filters, including any added through addFilter, with a single
        // length filter; to combine them, call addFilter afterwards.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private boolean isTouchOnCompoundRight(int eventX, int eventY) {
        // The hit area runs horizontally from the start of the right compound padding, widened by
        // the drawable padding, to the inner edge of the right padding. Vertically it covers the
        // full height of the view.
        return eventX >= (getWidth() - getCompoundPaddingRight() - getCompoundDrawablePadding())
                && eventX <= (getWidth() - getPaddingRight())
                && eventY >= 0 && eventY <= getHeight();
    }

    private int getTypeFaceHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public interface CompoundRightClickListener {
        void onClick(EditText editText);
    }

    private boolean isPasswordInput() {
        // Matches only when the input type is exactly text class with the password variation. The
        // two constants use separate bits, so their sum equals their bitwise OR.
        return getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // The appearance can install its own typeface, so the typeface is set again afterwards.
        // Password fields get monospace; other fields get the custom typeface unless it is null or
        // already current.
        super.setTextAppearance(context, resid);
        if (isPasswordInput()) {
            setTypeface(Typeface.MONOSPACE);
        }else {
            Typeface customTypeface = ViewUtils.getCustomTypeface(context);
            if(customTypeface != null && !customTypeface.equals(getTypeface())) {
                setTypeface(ViewUtils.getCustomTypeface(context));
            }
        }
    }
}
