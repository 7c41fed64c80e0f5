package me.adore.matchmaker.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the given view once on the next draw pass.
 */
class SnapshotView extends View {
    private View pendingView;

    public SnapshotView(Context context) {
        super(context);
    }

    public void setSnapshot(View view) {
        pendingView = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the view once and then drops the reference, so later draw passes paint nothing.
        if (pendingView != null) {
            pendingView.draw(canvas);
            pendingView = null;
        }
    }
}
