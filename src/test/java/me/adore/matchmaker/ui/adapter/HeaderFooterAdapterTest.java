/*
 * Uses WalletAdapter to check how the header and footer base maps adapter positions to data. The
 * header sits at 0, data starts at 1 and the footer comes last. The tests also check the change
 * notifications the adapter sends. Clearing the list the test passed in changes the adapter's
 * counts directly, without any notification.
 */
package me.adore.matchmaker.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.UserAccount;
import me.adore.matchmaker.ui.adapter.HeaderFooterAdapter.ItemType;
import me.adore.matchmaker.ui.adapter2.WalletAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adapter positions around a header and a footer, and the view type of each. */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

  private static UserAccount account(String title) {
    // Builds an account from JSON with Gson, so no constructor or setters are needed; only the
    // title varies.
    return new Gson().fromJson("{\"id\":1,\"title\":\"" + title + "\",\"cash\":50}", UserAccount.class);
  }

  @Test
  public void headerFirstFooterLastDataInBetween() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    List<UserAccount> accounts = new ArrayList<>(Arrays.asList(account("a"), account("b")));
    WalletAdapter adapter = new WalletAdapter(activity, list, accounts);
    View header = new FrameLayout(activity);
    adapter.setHeaderView(header);

    // One header, two accounts and one footer give 4 items.
    assertEquals(4, adapter.getItemCount());
    assertEquals(2, adapter.getDataItemCount());
    assertEquals(ItemType.HEADER_TYPE, adapter.getItemViewType(0));
    // Data rows report view type 0.
    assertEquals(0, adapter.getItemViewType(1));
    assertEquals(0, adapter.getItemViewType(2));
    assertEquals(ItemType.FOOTER_TYPE, adapter.getItemViewType(3));
    assertEquals(3, adapter.getFooterPosition());
    // For the header type, the view given to setHeaderView is returned as the item view itself.
    assertSame(header, adapter.onCreateViewHolder(list, ItemType.HEADER_TYPE).itemView);

    // Adapter position 2 shows the second account.
    RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
    // Position 2 minus 1 for the header gives data index 1, which is the second account, b.
    adapter.onBindViewHolder(row, 2);
    assertEquals("b", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());

    // With no data, the footer follows the header.
    accounts.clear();
    // With 0 data items the footer sits at position 1, right after the header.
    assertEquals(ItemType.FOOTER_TYPE, adapter.getItemViewType(1));
    adapter.removeFooter();
    // Without a footer, only the header is counted.
    assertEquals(1, adapter.getItemCount());
    assertEquals(ItemType.HEADER_TYPE, adapter.getItemViewType(0));
  }

  @Test
  public void minusOneRefreshesAllAndTheFooterGoesAsARemoval() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    WalletAdapter adapter = new WalletAdapter(activity, list, new ArrayList<>(Arrays.asList(account("a"))));
    adapter.setHeaderView(new FrameLayout(activity));
    List<String> seen = new ArrayList<>();
    // Records each notification in the order it arrives.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onChanged() { seen.add("all"); }
      @Override public void onItemRangeInserted(int start, int count) { seen.add("inserted " + start); }
      @Override public void onItemRangeRemoved(int start, int count) { seen.add("removed " + start); }
    });

    // -1 stands for the whole set, header or not.
    adapter.notifyItemInsertedSafely(-1);
    adapter.notifyItemRemovedSafely(-1);
    // Header, one account, footer: the footer row 2 goes.
    adapter.removeFooter();
    // Both -1 calls arrive as whole-set changes, and removing the footer arrives as a single
    // removal.
    assertEquals(Arrays.asList("all", "all", "removed 2"), seen);
  }
}
