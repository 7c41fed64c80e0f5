/*
 * Runs a ViewPager adapter that reuses page views. Every created view is kept in views, and a view
 * with no parent and a matching view type is rebound for a new position instead of creating
 * another. positionViews maps positions to their views, and viewTypes records each view's type.
 * destroyItem only detaches a view, which makes it reusable. A page-change listener, registered on
 * the first instantiate, reports the page being left through onViewDeselected.
 */
package me.adore.matchmaker.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import me.adore.matchmaker.listener.EmptyPageChangeListener;

/**
 * ViewPager的Adapter（仿gridView的view复用机制）
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    protected ArrayList<View> views = new ArrayList<>();
    private HashMap<Integer, View> positionViews = new HashMap<>();
    private HashMap<View, Integer> viewTypes = new HashMap<>();
    private boolean initialized;
    private int currentPosition = 0;

    public RecyclingPagerAdapter(ViewPager viewPager) {

        this.viewPager = viewPager;
    }

    protected ViewPager viewPager;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return obtainView(container, position);
    }

    private EmptyPageChangeListener pageChangeListener = new EmptyPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Example: moving from page 2 to page 3 deselects the view mapped to 2. A call with
            // the current position, as notifyDataSetChanged makes, skips deselection and only
            // records the position.
            if (currentPosition != position) {
                View view = positionViews.get(currentPosition);
                if (view != null) {
                    onViewDeselected(view, currentPosition);
                }
            }

            currentPosition = position;
            super.onPageSelected(position);
        }
    };

    public View getCurrentView() {
        return positionViews.get(currentPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        pageChangeListener.onPageSelected(currentPosition);
        super.notifyDataSetChanged();
    }

    protected View getView(int position) {
        return positionViews.get(position);
    }

    protected int getViewType(int position) {
        return 0;
    }

    public final View obtainView(ViewGroup container, final int position) {


        // Registered on the first page creation and only once; with a null pager no listener is
        // added and currentPosition stays 0.
        if (!initialized && viewPager != null) {
            initialized = true;

            currentPosition = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(pageChangeListener);
        }


        // A reused view is not recreated, so bindView must reset everything that was set for its
        // previous position.
        View view = findRecycledView(container, getViewType(position));

        if (view == null) {
            view = createView(container, position);
            views.add(view);
        }

        positionViews.put(position, view);
        viewTypes.put(view, getViewType(position));

        container.addView(view);
        bindView(view, position);
        // The listener is replaced on every bind, so a reused view reports its latest position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener  != null ){
                    itemClickListener .onItemClick(view, position);
                }
            }
        });

        return view;
    }


    protected abstract View createView(ViewGroup container, final int position);

    protected abstract void bindView(View v, final int position);

    protected abstract void onViewDeselected(View view, int currentPosition);

    protected abstract void onViewRemoved(View view, int position);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = positionViews.get(position);
        // The view is only detached; it stays in views and, once it has no parent,
        // findRecycledView can pick it.
        if (view != null && (container.indexOfChild(view) >= 0)) {
            container.removeView(view);
            onViewRemoved(view, position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, so all pages are rebound.
        return POSITION_NONE;
    }

    private View findRecycledView(ViewGroup container, int viewType) {
        for (View view : views) {
            int type = viewTypes.get(view);
            if (type == viewType && view.getParent() == null && (container.indexOfChild(view) < 0)) {
                return view;
            }
        }

        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    protected OnPageItemClickListener itemClickListener;

    public void setOnItemClickListener(OnPageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnPageItemClickListener{
        public void onItemClick(View view, int position);
    }

}
