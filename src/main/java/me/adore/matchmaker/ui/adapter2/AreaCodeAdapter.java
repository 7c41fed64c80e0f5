/*
 * Shows dialing codes in a RecyclerView, one row per entry with its name and code. Rows read
 * straight from the caller's list, so a filter edits that list and then calls refresh to redraw
 * every row. A tap hands the entry, the row view and its position to the listener inherited from
 * BaseRecyclerAdapter.
 */
package me.adore.matchmaker.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.AreaCode;
import me.adore.matchmaker.ui.adapter.BaseRecyclerAdapter;
import me.adore.matchmaker.view.font.TextView;

/**
 * 国家和地区的区号列表；点击条目回调OnItemClickListener
 */
public class AreaCodeAdapter extends BaseRecyclerAdapter {
    /**
     * The caller's list; it filters it in place and then calls refresh().
     */
    private final List<AreaCode> areaCodes;

    public AreaCodeAdapter(Context context, RecyclerView recyclerView, List<AreaCode> areaCodes) {
        super(context, recyclerView);
        this.areaCodes = areaCodes;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the list as it stands now, so a filtered list shows fewer rows after the next
        // refresh.
        return areaCodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaCodeHolder(inflater.inflate(R.layout.item_area_code, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AreaCode areaCode = areaCodes.get(position);
        AreaCodeHolder areaCodeHolder = (AreaCodeHolder) holder;
        areaCodeHolder.tvName.setText(areaCode.getName());
        areaCodeHolder.tvCode.setText(areaCode.getCode());
        // The entry and position are captured when the row is bound; after refresh the row is
        // bound again, so a tap reports the entry now shown.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(areaCode, v, position));
    }

    static class AreaCodeHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvCode;

        AreaCodeHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
        }
    }
}
