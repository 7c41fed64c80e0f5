/*
 * A dialog that shows only a loading indicator: a 32 dp loading view centered in a 52 dp circular
 * background, which is itself centered in a full-window transparent layout. Only the
 * single-argument constructor is public, and it applies the transparent dialog theme.
 */
package me.adore.matchmaker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import me.adore.matchmaker.R;
import me.adore.matchmaker.util.DeviceUtils;

public class LoadingDialog extends Dialog {

    /**
     * Kept from the constructor so that onCreate can build its layouts with it.
     */
    private Context context;

    private LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancel) {
        super(context, cancelable, cancel);
        setContext(context);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContext(context);
    }

    public LoadingDialog(Context context) {
        super(context, R.style.theme_transparent_dialog);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs at the end of this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setGravity(Gravity.CENTER);

        LinearLayout mView = new LinearLayout(context);
        mView.setGravity(Gravity.CENTER);
        mView.setBackgroundResource(R.drawable.bg_circle_loading);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading, null);
        mView.addView(loadingView, new LinearLayout.LayoutParams(DeviceUtils.dpToPx(32.0F), DeviceUtils.dpToPx(32.0F)));
        mLayout.addView(mView, new ViewGroup.LayoutParams(DeviceUtils.dpToPx(52.0F), DeviceUtils.dpToPx(52.0F)));
        // Matching the window in both directions lets the centering gravity place the 52 dp box in
        // the middle of the dialog.
        setContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
