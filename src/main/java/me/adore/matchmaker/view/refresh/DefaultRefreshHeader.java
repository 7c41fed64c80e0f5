/*
 * Horizontal header of a progress circle and a status text, sized to refresh_header_height, which
 * serves as both the trigger and the refreshing offset. SwipeRefreshLayout drives it: onProgress
 * fades the whole header with the pull distance, onStateChanged swaps the text and shows the
 * circle only while refreshing, and reset returns it to the pull state.
 */
package me.adore.matchmaker.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import me.adore.matchmaker.R;
import me.adore.matchmaker.util.DeviceUtils;
import me.adore.matchmaker.view.font.TextView;

/**
 * A progress circle and a text telling to pull, to release, or that it is refreshing. The text
 * fades in with the pull.
 */
public class DefaultRefreshHeader extends LinearLayout implements RefreshHeader {
    private final int height;
    private final ProgressBar progressBar;
    private final TextView textView;

    public DefaultRefreshHeader(Context context) {
        super(context);
        // One value drives both offsets, so releasing after pulling the header's full height
        // starts a refresh, and the header stays fully shown while refreshing.
        height = getResources().getDimensionPixelSize(R.dimen.refresh_header_height);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(context);
        int progressSize = DeviceUtils.dpToPx(20F);
        LayoutParams progressParams = new LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = DeviceUtils.dpToPx(8F);
        addView(progressBar, progressParams);

        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.font_gray));
        addView(textView);

        // Sets the initial pull text and hides the circle before the header is first shown.
        reset();
    }

    @Override
    public View getView(ViewGroup parent, Context context) {
        // Always the same instance, which the RefreshHeader contract requires.
        return this;
    }

    @Override
    public int getTriggerOffset() {
        return height;
    }

    @Override
    public int getRefreshingOffset() {
        return height;
    }

    @Override
    public void onProgress(float offset, int triggerOffset, boolean touch) {
        // Alpha is the pulled fraction, capped at 1; e.g. offset 60 with trigger 120 gives 0.5,
        // and any pull past the trigger gives 1.
        setAlpha(Math.min(1F, offset / triggerOffset));
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            // Only the text changes here; the circle keeps whatever visibility it had.
            case SwipeRefreshLayout.STATE_RELEASE:
                textView.setText(R.string.refresh_header_release);
                break;
            case SwipeRefreshLayout.STATE_REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText(R.string.refresh_header_refreshing);
                break;
            // Covers STATE_RESET, STATE_PULL and any other value: circle hidden, pull text shown.
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.refresh_header_pull);
                break;
        }
    }

    @Override
    public void reset() {
        onStateChanged(SwipeRefreshLayout.STATE_RESET);
    }
}
