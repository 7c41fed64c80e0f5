/*
 * Lists users who signed up with the invitation code, each row showing name, phone and formatted
 * registration time. It extends LoadMoreAdapter and supplies only the data part through
 * getDataItemCount, onCreateDataViewHolder and onBindDataViewHolder. The list belongs to the
 * caller, which changes it and then calls refreshItems to redraw all rows; AdoreUser's id-based
 * equals lets overlapping pages be told apart.
 */
package me.adore.matchmaker.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.AdoreUser;
import me.adore.matchmaker.ui.adapter.LoadMoreAdapter;
import me.adore.matchmaker.util.StringUtils;
import me.adore.matchmaker.view.font.TextView;

/**
 * 邀请到的用户列表：姓名、手机号和注册时间
 */
public class InviteAdapter extends LoadMoreAdapter {
    /**
     * The caller's list; it changes it and then calls refreshItems().
     */
    private final List<AdoreUser> users;

    public InviteAdapter(Context context, RecyclerView recyclerView, List<AdoreUser> users) {
        super(context, recyclerView);
        this.users = users;
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemCount() {
        // Counts the users themselves; onBindDataViewHolder indexes this same list with its
        // position.
        return users.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new InviteHolder(inflater.inflate(R.layout.item_invite, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdoreUser user = users.get(position);
        InviteHolder inviteHolder = (InviteHolder) holder;
        inviteHolder.tvName.setText(user.getName());
        inviteHolder.tvPhone.setText(user.getPhone());
        // createTime is epoch milliseconds, handed as is to StringUtils.formatDateTime for the
        // shown text.
        inviteHolder.tvTime.setText(StringUtils.formatDateTime(user.getCreateTime()));
    }

    static class InviteHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvPhone;
        final TextView tvTime;

        InviteHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder rather than on every bind.
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
