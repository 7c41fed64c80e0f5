/*
 * Lists the wallet's account rows, each with a title, formatted time and signed amount, on top of
 * LoadMoreAdapter. Only the data part is supplied here: getDataItemCount and the two data-row
 * hooks read straight from the caller's list. The caller changes that list and then calls
 * refreshData to redraw every row; UserAccount's id-based equals lets overlapping pages be told
 * apart.
 */
package me.adore.matchmaker.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.UserAccount;
import me.adore.matchmaker.ui.adapter.LoadMoreAdapter;
import me.adore.matchmaker.util.StringUtils;
import me.adore.matchmaker.view.font.TextView;

/**
 * 钱包的账户明细列表：说明、时间和金额，列表上方是余额头部
 */
public class WalletAdapter extends LoadMoreAdapter {
    /**
     * The caller's list; it changes it and then calls refreshData().
     */
    private final List<UserAccount> accounts;

    public WalletAdapter(Context context, RecyclerView recyclerView, List<UserAccount> accounts) {
        super(context, recyclerView);
        this.accounts = accounts;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemCount() {
        // Counts the accounts themselves; onBindDataViewHolder indexes this same list with its
        // position.
        return accounts.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new AccountHolder(inflater.inflate(R.layout.item_wallet, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Amounts are whole yuan, so the money text below only appends ".00": 25 gives "+25.00",
        // -100 gives "-100.00", and 0 gets no sign, giving "0.00".
        UserAccount account = accounts.get(position);
        AccountHolder accountHolder = (AccountHolder) holder;
        accountHolder.tvTitle.setText(account.getTitle());
        // createTime is epoch milliseconds, handed as is to StringUtils.formatDateTime.
        accountHolder.tvTime.setText(StringUtils.formatDateTime(account.getCreateTime()));
        // Income gets a plus sign; a withdrawal is already negative. Like the balance, e.g. "+25.00".
        accountHolder.tvMoney.setText((account.getCash() > 0 ? "+" : "") + account.getCash() + ".00");
    }

    static class AccountHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvTime;
        final TextView tvMoney;

        AccountHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
