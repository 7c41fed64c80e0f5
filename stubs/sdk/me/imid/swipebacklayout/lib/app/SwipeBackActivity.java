// A stand-in for the SwipeBackLayout library's SwipeBackActivity, written from this app's calls.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * The layout exists from onCreate on, so subclasses can configure it there; it wraps the window's
 * content in onPostCreate, once the subclass has set its content view.
 */
public class SwipeBackActivity extends FragmentActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
