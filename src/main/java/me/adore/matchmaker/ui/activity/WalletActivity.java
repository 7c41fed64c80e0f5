/*
 * Wallet screen: a header with the balance and WeChat binding state sits above a paged list of
 * account records. Pull-to-refresh reloads both user info and page one; load-more fetches the next
 * page and merges it in; each return to the screen after the first re-reads user info and reloads
 * the list only when the balance changed. currentPage is moved ahead before each request and
 * restored if that request fails. The extract button opens ExtractMoneyActivity when a WeChat open
 * id is present; otherwise a dialog copies the adore_wx string and opens the WeChat app.
 */
package me.adore.matchmaker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import me.adore.matchmaker.App;
import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.User;
import me.adore.matchmaker.model.entity.UserAccount;
import me.adore.matchmaker.model.response.ListResponse;
import me.adore.matchmaker.model.response.UserResponse;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.network.subscriber.ErrorHandlingSubscriber;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.ui.activity.base.BaseRefreshActivity;
import me.adore.matchmaker.ui.adapter2.WalletAdapter;
import me.adore.matchmaker.ui.adapter.LoadMoreAdapter;
import me.adore.matchmaker.util.DeviceUtils;
import me.adore.matchmaker.util.StringUtils;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.view.decoration.divider.DividerBuilder;
import me.adore.matchmaker.view.dialog.CopyDialog;
import me.adore.matchmaker.view.font.TextView;
import me.adore.matchmaker.view.toast.Toaster;

import rx.Subscriber;

public class WalletActivity extends BaseRefreshActivity
    implements View.OnClickListener, LoadMoreAdapter.OnLoadMoreListener {

  /**
   * First page asked of the server; a response for this page replaces the list instead of
   * appending to it.
   */
  private static int                   DEFAULT_PAGE    = 1;
  @Bind(R.id.tv_title)
  TextView         tvTitle;
  @Bind(R.id.recycler_view)
  RecyclerView mRecyclerView;
  /**
   * Backing list shared with accountAdapter; after changing it the adapter must be told through
   * refreshData.
   */
  private List<UserAccount>  accounts        = new ArrayList<>();
  private WalletAdapter      accountAdapter;
  private User               user;
  private int                currentPage     = DEFAULT_PAGE;
  private View               emptyView;
  private TextView           balanceText;
  private TextView           bindHintText;
  private View               bindLayout;

  @Override
  protected boolean shouldSkipInit(Bundle savedInstanceState) {
    // Reads the cached user before the base class decides whether to initialise, so initData can
    // render the balance from it.
    user = UserSession.getUser();
    return super.shouldSkipInit(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_wallet;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(App.appContext, LinearLayoutManager.VERTICAL,
        false));
    // Dividers have size 1 with 10 dp insets on each side; the hide provider decides which rows
    // draw none.
    mRecyclerView.addItemDecoration(new DividerBuilder(self).size(1).margin(DeviceUtils.dpToPx(10F),
        DeviceUtils.dpToPx(10F)).hideProvider(WalletDividerHideProvider.getInstance())
        .color(-3288871).build());
    accountAdapter = new WalletAdapter(this, mRecyclerView, accounts);
    mRecyclerView.setAdapter(accountAdapter);
    mRecyclerView.setHasFixedSize(true);
    accountAdapter.setOnLoadMoreListener(this);
    setupHeader();
    refreshBalanceView();
  }

  /**
   * True only for the first adapter position; the RecyclerView argument is not consulted.
   */
  static boolean isFirstItem(int position, RecyclerView recyclerView) {
    return position == 0;
  }

  private void setupHeader() {
    // Inflated against the RecyclerView to get its layout params but not attached; the adapter
    // adds it as the header.
    View view = getLayoutInflater().inflate(R.layout.head_wallet, mRecyclerView, false);

    emptyView = view.findViewById(R.id.view_empty);
    balanceText = (TextView) view.findViewById(R.id.tv_wallet_balance);
    bindHintText = (TextView) view.findViewById(R.id.tv_bind_hint);
    bindLayout = view.findViewById(R.id.bind_layout);


    view.findViewById(R.id.bt_extract).setOnClickListener(this);
    view.findViewById(R.id.btn_change_wx).setOnClickListener(this);

    accountAdapter.setHeaderView(view);

    // Posted so the header has been laid out and getHeight returns its real size instead of 0.
    view.post(WalletEmptyHeightRunnable.create(this, view));
  }

  void adjustEmptyHeight(View view) {


    ViewGroup.LayoutParams params = emptyView.getLayoutParams();

    // The empty view fills the screen below the header. For example, 1920 screen - 600 header - 72
    // status bar - 48 dp title bar (144 px at 3x) = 1104 px.
    params.height = ViewUtils.getScreenHeight() - view.getHeight() -
        DeviceUtils.getStatusBarHeight(getResources())
        - getResources().getDimensionPixelSize(R.dimen.title_bar_height);

    emptyView.setLayoutParams(params);
  }

  @Override
  protected void onFirstFocus() {
    super.onFirstFocus();
    // The first focus starts the refresh, whose onRefresh loads both user info and page one.
    super.startRefresh();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Skipped until first focus has been handled, since that refresh already fetches the user;
    // later resumes, e.g. back from ExtractMoneyActivity, pick up a new balance.
    if (focusHandled) {
      loadUserInfo();
    }
  }

  private void loadUserInfo() {
    ApiService.getUserInfo(new ErrorHandlingSubscriber<UserResponse>(this) {
      @Override
      public void onNext(UserResponse userResponse) {
        super.onNext(userResponse);
        // The new user is read from UserSession after super.onNext, not from the response; a
        // changed balance, e.g. 100 to 80, reloads page one, while a load with no previous user
        // does not.
        User newUser = UserSession.getUser();
        if (user != null && user.getBalance() != newUser.getBalance()) {
          // 只有余额发生变化才重新加载账户列表
          loadAccounts(DEFAULT_PAGE);
        }
        user = newUser;
        refreshBalanceView();
      }
    });
  }

  private void refreshBalanceView() {
    // Callbacks can arrive after the activity is destroyed; the view updates are skipped then.
    if (!isDestroyed()) {
      if (TextUtils.isEmpty(user.getWxOpenId())) {
        bindLayout.setVisibility(View.GONE);
      } else {
        bindHintText.setText(getString(R.string.wallet_bind_hint));
        bindLayout.setVisibility(View.VISIBLE);
      }
      // Balance is shown with a fixed ".00" suffix, so 25 appears as "25.00".
      balanceText.setText(user.getBalance() + ".00");
    }
  }

  @Override
  public void onRefresh() {
    loadUserInfo();
    loadAccounts(DEFAULT_PAGE);
  }

  @Override
  public void onLoadMore() {
    loadAccounts(currentPage + 1);
  }

  public void loadAccounts(final int page) {
    // The page is advanced before the request and restored in finishLoad on error, so a failed
    // load-more retries the same page next time.
    final int previousPage = currentPage;
    currentPage = page;

    addSubscription(
        ApiService.getAccountList(page, 10, new ErrorHandlingSubscriber<ListResponse<UserAccount>>(this) {
          @Override
          public void onNext(ListResponse<UserAccount> response) {
            super.onNext(response);
            final List<UserAccount> accountList = response.getList();

            // A null list finishes loading without touching the data.
            if (accountList == null) {
              finishLoad(false);
            } else if (page == DEFAULT_PAGE) {
              // Page one replaces the whole list and re-arms load-more.
              accounts.clear();
              accounts.addAll(accountList);
              accountAdapter.refreshData();
              finishLoad(false);
              accountAdapter.resetLoadMore();
            } else {
              if (accountList.size() == 0) {
                // An empty later page marks the end of the list.
                accountAdapter.showLoadEnd("没有更多了");
              }
              for(UserAccount account: accountList){
                // Records already held, compared by equals, are skipped so overlapping pages add
                // no duplicates.
                if(!accounts.contains(account)){
                  accounts.add(account);
                }
              }

              accountAdapter.refreshData();
              finishLoad(false);
            }
          }


          @Override
          public void onCompleted() {
            super.onCompleted();
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            finishLoad(true);
          }

          @Override
          protected void onFinish(Subscriber<ListResponse<UserAccount>> subscriber) {
            super.onFinish(subscriber);
            removeSubscription(subscriber);
          }

          private void finishLoad(boolean error) {
            if (error) {
              currentPage = previousPage;
            }
            if (page == DEFAULT_PAGE) {
              // A page-one request ends the pull-to-refresh, after 500 on success or at once on
              // error; later pages update the load-more footer instead.
              finishRefresh(error ? 0L : 500L, error);
            } else {
              if (error) {
                accountAdapter.showLoadFailed();
              } else {
                accountAdapter.finishLoadingAfter(50L);
              }
            }

            // With no records the empty view fills the space under the header and load-more is
            // reset.
            if (accounts.size() == 0) {
              emptyView.setVisibility(View.VISIBLE);
              accountAdapter.resetLoadMore();
            } else {
              emptyView.setVisibility(View.GONE);
            }
          }
        }));
  }

  @Override
  protected boolean isSwipeEnabled() {
    return true;
  }

  @Override
  public void onClick(View v) {
    ViewUtils.disableFocusTemporarily(v);
    switch (v.getId()) {
      case R.id.bt_extract:
        onExtractClick();
        break;
      case R.id.btn_change_wx:
        showChangeWxDialog();
        break;
    }
  }

  /**
   * Confirming copies the adore_wx string and opens WeChat, the same action as the unbound extract
   * path.
   */
  private void showChangeWxDialog() {
    new CopyDialog(self, getString(R.string.wallet_bind_change_tip),
        getString(R.string.wallet_copy_to_wx), "") {
      @Override
      public void onConfirm(View btn) {
        super.onConfirm(btn);
        StringUtils.copyToClipboard(WalletActivity.this.getString(R.string.adore_wx));
        WalletActivity.this.openWeChat();
      }
    }.show();
  }

  private void onExtractClick() {
    // Extraction needs a bound WeChat open id; without one the dialog offers to copy the adore_wx
    // string and open WeChat.
    if (!TextUtils.isEmpty(user.getWxOpenId())) {
      startActivity(new Intent(this, ExtractMoneyActivity.class));
      slideRightIn();
    } else {
      new CopyDialog(self, getString(R.string.wallet_bind_tip),
          getString(R.string.wallet_copy_to_wx), "") {
        @Override
        public void onConfirm(View btn) {
          super.onConfirm(btn);
          StringUtils.copyToClipboard(WalletActivity.this.getString(R.string.adore_wx));
          WalletActivity.this.openWeChat();
        }
      }.show();
    }
  }

  // 调用微信客户端
  public void openWeChat() {
    // Registers with the WeChat SDK before checking for the installed app and launching it;
    // without the app a toast asks to install WeChat.
    IWXAPI api = WXAPIFactory.createWXAPI(App.appContext, null);
    api.registerApp("YOUR_WX_APP_ID");
    if (!api.isWXAppInstalled()) {
      Toaster.showError("请先安装微信");
    } else {
      api.openWXApp();
    }
  }
}
