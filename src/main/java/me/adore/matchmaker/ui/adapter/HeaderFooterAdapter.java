/*
 * Adds an optional header row at adapter position 0 and an optional footer row at the last
 * position around a subclass's data rows, and converts between adapter positions and data indexes.
 * Counting, typing and binding are final here; subclasses supply the data count, data types, data
 * holder creation and binding, all in data indexes. The notify overrides take data indexes and
 * shift them by one when a header exists. Example: a header, 3 data rows and a footer give 5
 * adapter rows; position 0 is the header, 4 is the footer, and 1 to 3 map to data 0 to 2.
 */
package me.adore.matchmaker.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带有Header和Footer的Adapter
 */
public abstract class HeaderFooterAdapter extends BaseRecyclerAdapter {
    
    private View headerView;
    protected View footerView;
    
    public HeaderFooterAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }
    
    /**
     * Setting a header or footer only stores the view and does not notify the RecyclerView, so a
     * caller that changes either after items are shown must refresh the adapter itself.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }
    
    public boolean hasHeaderView() {
        return headerView != null;
    }
    
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }
    
    /**
     * 根据条目类型创建相应的ViewHolder，即getItemViewType()返回的值
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Data types must differ from 1000 and 1001, because those values always create a header
        // or footer holder here.
        switch (viewType) {
            case ItemType.HEADER_TYPE:
                vh = new HeaderViewHolder(headerView);
                break;
            case ItemType.FOOTER_TYPE:
                vh = new FooterViewHolder(footerView);
                break;
            default:
                vh = onCreateDataViewHolder(parent, viewType);
        }
        return vh;
    }
    
    /**
     * 填充ViewHolder。注意HeaderViewHolder 和 FooterViewHolder无需被填充
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            case ItemType.HEADER_TYPE:
                // Header and footer rows are not bound; their views are shown as supplied.
                break;
            case ItemType.FOOTER_TYPE:
                break;
            default:
                // 有header时，position要改为 position - 1
                int newPosition = headerView != null ? position - 1 : position;
                onBindDataViewHolder(holder, newPosition);
                break;
        }
    }
    
    @Override
    public final int getItemCount() {
        int count = 0;
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        count += getDataItemCount();
        return count;
    }
    
    @Override
    public final int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return ItemType.HEADER_TYPE;
        } else if (footerView != null && position == getItemCount() - 1) {
            return ItemType.FOOTER_TYPE;
        } else {
            int newPos = headerView != null ? position - 1 : position;
            return getDataItemType(newPos);
        }
    }
    
    /**
     * notifyItemRangeChangedSafely is not overridden, so its index stays an adapter position that
     * counts the header.
     */
    @Override
    public void notifyItemChangedSafely(int position) {
        int newPosition;
        // -1 passes through unshifted so the base class still treats it as a full refresh; any
        // other data index moves past the header row.
        if (headerView != null && position != -1) {
            newPosition = position + 1;
        } else {
            newPosition = position;
        }
        
        super.notifyItemChangedSafely(newPosition);
    }
    
    @Override
    public void notifyItemInsertedSafely(int position) {
        int newPosition;
        if (headerView != null && position != -1) {
            newPosition = position + 1;
        } else {
            newPosition = position;
        }
        
        super.notifyItemInsertedSafely(newPosition);
    }
    
    @Override
    public void notifyItemRemovedSafely(int position) {
        int newPosition;
        if (headerView != null && position != -1) {
            newPosition = position + 1;
        } else {
            newPosition = position;
        }
        
        super.notifyItemRemovedSafely(newPosition);
    }
    
    /**
     * 提供一些条目类型常量
     */
    public static class ItemType {
        public static final int HEADER_TYPE = 1000;//表示头部的条目
        public static final int FOOTER_TYPE = 1001;//表示尾部的条目
    }
    
    /**
     * 返回数据条目的个数
     */
    public abstract int getDataItemCount();
    
    /**
     * 返回数据条目的类型
     */
    public int getDataItemType(int position) {
        // By default every data row has type 0 and shares one holder type.
        return 0;
    }
    
    /**
     * 根据条目类型创建相应的ViewHolder，即getDataItemType()返回的值
     */
    protected abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);
    
    /**
     * 填充数据条目的ViewHolder
     */
    protected abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);
    
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
