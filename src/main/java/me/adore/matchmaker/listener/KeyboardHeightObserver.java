package me.adore.matchmaker.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import me.adore.matchmaker.util.DeviceUtils;

/**
 * Detects the soft keyboard by comparing the window's visible height with the content frame height
 * on each global layout pass.
 */
public class KeyboardHeightObserver {
    private View contentView;
    private int lastVisibleHeight;

    Context context;
    int statusBarHeight = 0;

    public interface KeyboardCallback {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    public static void observe(Activity activity, KeyboardCallback callback) {
        new KeyboardHeightObserver(activity, callback);
    }

    public static int getContentHeight(Activity activity) {
        return activity.findViewById(android.R.id.content).getHeight();
    }

    private KeyboardHeightObserver(Activity activity, KeyboardCallback callback) {
        context = activity;
        final FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = frameLayout.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int visibleFrameHeight = getVisibleFrameHeight();
                int visibleHeight = statusBarHeight + visibleFrameHeight;
                // Callbacks fire only when the visible height changes.
                if (visibleHeight != lastVisibleHeight) {
                    int frameHeight = frameLayout.getHeight();
                    int heightDiff = frameHeight - visibleHeight;
                    // A zero difference right after a shrink still counts the shrink as the
                    // keyboard height.
                    if (heightDiff == 0 && lastVisibleHeight > visibleHeight) {
                        heightDiff = lastVisibleHeight - visibleHeight;
                    }

                    // A difference above a quarter of the frame counts as a keyboard. For example,
                    // a 1920 px frame gives a 480 px threshold.
                    if (heightDiff > frameHeight / 4) {
                        //软键盘展开
                        if (callback != null) {
                            callback.onKeyboardShown(heightDiff);
                        }
                    } else {
                        //软键盘收起
                        if (visibleHeight != frameHeight) {
                            // When hidden, a mismatch between the heights is absorbed by adding
                            // the status bar height to later measurements.
                            statusBarHeight = DeviceUtils.getStatusBarHeight(context.getResources());
                        }
                        if (callback != null) {
                            callback.onKeyboardHidden();
                        }
                    }
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
    }

    private int getVisibleFrameHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
