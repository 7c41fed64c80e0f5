/*
 * Holds the shared parts of RecyclerView adapters: click listener slots, an inflater, the attached
 * RecyclerView and context, a one-time enter animation for rows appearing further down, and notify
 * wrappers that fall back to a full refresh. Subclasses call runEnterAnimation from their binding
 * code. The animation stays off until setLastAnimatedPosition lowers the threshold. The notify
 * wrappers read getItemCount after the data has changed, so callers update their data first and
 * then notify.
 */
package me.adore.matchmaker.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.adore.matchmaker.App;
import me.adore.matchmaker.R;

/**
 * RecyclerView Adapter基类，提供条目动画效果以及安全的notify方法等
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Protected so subclasses can reach them; each stays null until its setter is called.
     */
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected OnItemChildClickListener itemChildClickListener;

    protected LayoutInflater inflater;
    protected RecyclerView recyclerView;
    protected Context context;

    /**
     * Highest position animated so far. Starting at Integer.MAX_VALUE, no position can exceed it,
     * so the enter animation and the clearing on detach stay off until setLastAnimatedPosition
     * sets a lower value.
     */
    private int lastAnimatedPosition = Integer.MAX_VALUE;

    public BaseRecyclerAdapter(Context context, RecyclerView recyclerView) {

        this.context = context;
        this.inflater = LayoutInflater.from(App.appContext);

        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    protected void runEnterAnimation(RecyclerView.ViewHolder holder, int position) {
        // Only positions beyond the last animated one animate, so each row animates on its first
        // downward appearance and not when scrolled back into view. Example: after
        // setLastAnimatedPosition(-1), binding 0, 1 and 2 animates each one; rebinding 1 later
        // does not, since 1 is not above 2. The footer position is excluded; here
        // getFooterPosition returns -1, which matches no real row.
        if (position > lastAnimatedPosition && position != getFooterPosition()) {
            Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.item_anim);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    public int getFooterPosition() {
        return -1;
    }

    public void setLastAnimatedPosition(int lastAnimatedPosition) {
        this.lastAnimatedPosition = lastAnimatedPosition;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // 动画启用后，清除条目上未结束的动画
        if (lastAnimatedPosition < Integer.MAX_VALUE) {
            holder.itemView.clearAnimation();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * RecyclerView中notifyItemInserted的Safe版
     *
     * @param position 插入位置
     */
    public void notifyItemInsertedSafely(int position) {
        // -1 stands for an unknown position and is handled by a full refresh.
        if (position == -1) {
            notifyDataSetChanged();//表示整个数据集都已经改变
        } else {
            try {
                notifyItemInserted(position);
                // After an insert that is not at the end, every row from position to the end is
                // also reported changed, so rows shifted down by the insert are rebound. Example:
                // with 6 items after inserting at 2, the range starts at 2 with count 4; an insert
                // at index 5, the last, skips this step.
                if (position != getItemCount() - 1) {
                    notifyItemRangeChanged(position, getItemCount() - position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyDataSetChanged();//表示整个数据集都已经改变
            }
        }
    }
    
    /**
     * RecyclerView中notifyItemRemoved的Safe版
     */
    public void notifyItemRemovedSafely(int position) {
        if (position == -1) {
            notifyDataSetChanged();//表示整个数据集都已经改变
        } else {
            try {
                // Only the removed row is reported; later rows are not reported changed, unlike
                // the insert path.
                notifyItemRemoved(position);
            } catch (Exception e) {
                e.printStackTrace();
                notifyDataSetChanged();//表示整个数据集都已经改变
            }
        }
    }
    
    /**
     * RecyclerView中notifyItemChanged的Safe版
     */
    public void notifyItemChangedSafely(int position) {
        // -1, or a position at or beyond getItemCount(), goes straight to the whole-set path.
        if (position == -1 || position >= getItemCount()) {
            notifyDataSetChanged();//表示整个数据集都已经改变
        } else {
            try {
                notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
                notifyDataSetChanged();//表示整个数据集都已经改变
            }
        }
    }
    
    /**
     * RecyclerView中notifyItemRangeChanged的Safe版
     *
     * @param index 起始位置
     */
    public void notifyItemRangeChangedSafely(int index) {
        // With 5 items, index 3 reports 2 items and index 4 the last one. Index 5 or higher reports
        // nothing and does not fall back.
        if (index < getItemCount()) {
            try {
                notifyItemRangeChanged(index, getItemCount() - index);
            } catch (Exception e) {
                e.printStackTrace();
                notifyDataSetChanged();//表示整个数据集都已经改变
            }
        }
    }
    
    /**
     * 单击
     */
    public interface OnItemClickListener<T> {
        /**
         * 用户单击了某个条目
         *
         * @param item     根据position取出的数据
         * @param view     被点击的RecyclerView中的条目视图
         * @param position 被点击的条目的下标
         */
        void onItemClick(T item, View view, int position);
    }
    
    /**
     * 长按
     */
    public interface OnItemLongClickListener<T> {
        /**
         * 用户长按了某个条目
         *
         * @param item     根据position取出的数据
         * @param view     被点击的RecyclerView中的条目视图
         * @param position 被点击的条目的下标
         */
        void onItemLongClick(T item, View view, int position);
    }
    
    /**
     * 单击View
     */
    public interface OnItemChildClickListener<T> {
        /**
         * 用户单击了某个条目上的View
         *
         * @param item     根据position取出的数据
         * @param view     被点击的View
         * @param position 被点击的条目的下标
         */
        void onItemChildClick(T item, View view, int position);
    }


}
