/*
 * Drives the load-more footer of InviteAdapter inside a real RecyclerView holding twenty users and
 * counts each call to the load-more listener. Reaching the end of the list fires a load. The
 * footer state set afterwards (complete, failed, end or reset) decides whether the next arrival at
 * the bottom, or a tap on the footer, fires again.
 */
package me.adore.matchmaker.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.AdoreUser;
import me.adore.matchmaker.ui.adapter2.InviteAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The footer's states: idle, loading, click to load after a failure, and no more. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreAdapterTest {
  private RecyclerView list;
  private InviteAdapter adapter;
  /**
   * Starts at zero in each test, since JUnit creates a new instance for every test method.
   */
  private int loads;

  @Before
  public void longList() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    List<AdoreUser> users = new ArrayList<>(Collections.nCopies(20, new AdoreUser()));
    adapter = new InviteAdapter(activity, list, users);
    list.setAdapter(adapter);
    adapter.setOnLoadMoreListener(() -> loads++);
    // Placing the list in the activity lets it be measured and laid out; idling the looper then
    // runs that first layout.
    activity.setContentView(list);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void scrollToBottom() {
    // A scroll far past the content lands at the end, and idling lets the adapter react to
    // reaching it.
    list.scrollBy(0, 100000);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String footerText() {
    return ((TextView) footer().findViewById(R.id.tv_title)).getText().toString();
  }

  private View footer() {
    // Once the list is scrolled to the end, the footer is the last child laid out.
    return list.getChildAt(list.getChildCount() - 1);
  }

  @Test
  public void reachingTheBottomLoadsOnceUntilTheLoadCompletes() {
    scrollToBottom();
    assertEquals(1, loads);
    assertEquals("加载中...", footerText());
    assertEquals(View.VISIBLE, footer().findViewById(R.id.pb_loading).getVisibility());
    // Scrolling up and back down while a load is running must not start a second load.
    list.scrollBy(0, -50);
    scrollToBottom();
    assertEquals(1, loads);

    adapter.loadComplete();
    // After completion the footer is blank, and a new arrival at the bottom loads again.
    assertEquals("", footerText());
    list.scrollBy(0, -50);
    scrollToBottom();
    assertEquals(2, loads);
  }

  @Test
  public void aFailedLoadWaitsForAClickOnTheFooter() {
    scrollToBottom();
    adapter.showLoadFailed();
    assertEquals("点击加载更多", footerText());
    list.scrollBy(0, -50);
    scrollToBottom();
    // After a failure, reaching the bottom does not retry; only a tap on the footer does.
    assertEquals(1, loads);

    footer().performClick();
    assertEquals(2, loads);
    assertEquals("加载中...", footerText());
    // While loading, a click does nothing.
    footer().performClick();
    assertEquals(2, loads);
  }

  @Test
  public void theEndStaysUntilReset() {
    scrollToBottom();
    adapter.showLoadEnd("没有更多了");
    adapter.loadComplete();
    adapter.finishLoadingAfter(0);
    // The end text stays even after loadComplete and finishLoadingAfter, and the spinner is gone.
    assertEquals("没有更多了", footerText());
    assertEquals(View.GONE, footer().findViewById(R.id.pb_loading).getVisibility());
    list.scrollBy(0, -50);
    scrollToBottom();
    footer().performClick();
    // In the end state neither reaching the bottom nor tapping the footer starts a load.
    assertEquals(1, loads);

    adapter.resetLoadMore();
    // Resetting clears the end text, and reaching the bottom starts loading again.
    assertEquals("", footerText());
    list.scrollBy(0, -50);
    scrollToBottom();
    assertEquals(2, loads);
  }
}
