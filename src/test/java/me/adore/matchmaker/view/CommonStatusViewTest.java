/*
 * Inflates the invite layout to get its CommonStatusView, then checks which single child
 * showDataState makes visible for a given item count and error flag. It also checks that each
 * empty or error state reaches the retry listener. The listener counts clicks in retries, and
 * shown() asserts that at most one child is visible and returns it. The network state comes from
 * the shadow ConnectivityManager, so a test can take the connection away.
 */
package me.adore.matchmaker.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.adore.matchmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Which state the view shows for a count of items and an error, and the retry on it. */
@RunWith(RobolectricTestRunner.class)
public class CommonStatusViewTest {
  private Activity activity;
  private CommonStatusView statusView;
  /**
   * Counts retry-listener calls; it starts at 0 because each test gets a new instance.
   */
  private int retries;

  @Before
  public void inflate() {
    activity = Robolectric.setupActivity(Activity.class);
    // Inflated without a parent; the status view is reached only through findViewById.
    View page = LayoutInflater.from(activity).inflate(R.layout.activity_invite, null);
    statusView = (CommonStatusView) page.findViewById(R.id.state_view);
    statusView.setOnRetryClickListener(v -> retries++);
    // The title given here is the text the empty state shows, which is read back below.
    statusView.setEmptyState("空", null, -1);
  }

  /** The one child shown, the others gone. */
  private View shown() {
    View shown = null;
    for (int i = 0; i < statusView.getChildCount(); i++) {
      View child = statusView.getChildAt(i);
      if (child.getVisibility() == View.VISIBLE) {
        // A second visible child fails here, so shown() also proves the other children are hidden.
        assertEquals(null, shown);
        shown = child;
      }
    }
    return shown;
  }

  @Test
  public void itemsShowTheContentEvenAfterAnError() {
    statusView.showLoading();
    // Three items with the error flag true still give the content, replacing the earlier loading
    // state.
    statusView.showDataState(3, true);
    assertEquals(CommonStatusView.STATE_CONTENT, statusView.getViewStatus());
    assertEquals(R.id.content_view, shown().getId());
  }

  @Test
  public void noItemsShowEmptyOrServerErrorEachWithRetry() {
    statusView.showDataState(0, false);
    assertEquals(CommonStatusView.STATE_EMPTY, statusView.getViewStatus());
    assertEquals("空", ((TextView) shown().findViewById(R.id.tv_state_title)).getText().toString());
    // In the empty state the whole child takes the retry click.
    shown().performClick();
    assertEquals(1, retries);

    // No items with the error flag set gives the server-error state, whose click target is
    // retry_view inside it.
    statusView.showDataState(0, true);
    assertEquals(CommonStatusView.STATE_SERVER_ERROR, statusView.getViewStatus());
    shown().findViewById(R.id.retry_view).performClick();
    assertEquals(2, retries);
  }

  @Test
  public void noNetworkWinsOverEmpty() {
    // A null active network means no connection, and it takes precedence over the empty state for
    // zero items.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    statusView.showDataState(0, false);
    assertEquals(CommonStatusView.STATE_NETWORK_ERROR, statusView.getViewStatus());
    shown().performClick();
    assertEquals(1, retries);
  }
}
