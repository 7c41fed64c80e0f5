package me.adore.matchmaker.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 水平的分隔线
 */
public class HorizontalDivider extends BaseDivider{

    /** 分割线左右两端的边距 */
    private SizeProvider sizeProvider;


    /**
     * Takes the builder's size provider. The builder defaults it to zero on both ends, so it is
     * null only if setSizeProvider(null) was called.
     */
    protected HorizontalDivider(Builder builder) {
        super(builder);
        this.sizeProvider = builder.sizeProvider;

    }

    @Override
    protected Rect getDividerBounds(int pos, RecyclerView parent, View view) {
        Rect bounds = new Rect(0, 0, 0, 0);


        int translationX = (int) ViewCompat.getTranslationX(view);
        int translationY = (int) ViewCompat.getTranslationY(view);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        //计算左右的边距
        bounds.left = parent.getPaddingLeft() + sizeProvider.getLeadingSize(pos, parent) + translationX;
        // The right end sits the trailing size left of the parent's inner right edge. For example,
        // width 1000, right padding 8 and trailing 30 give 962, plus translationX.
        bounds.right = translationX + (parent.getWidth() - parent.getPaddingRight() - sizeProvider.getTrailingSize(pos, parent));

        // Same value that applyOffsets reserves, so the drawn bounds match the gap left below the
        // item.
        int dividerSize = getDividerSize(pos, parent);
        //根据不同类型设置偏移量

        if (dividerType == DividerType.DRAWABLE) {
                bounds.top = view.getBottom() + layoutParams.bottomMargin + translationY;
                bounds.bottom = bounds.top + dividerSize;
        } else {
            // Non-drawable dividers are a single line, so top and bottom collapse onto its centre
            // y. For example, view bottom 200, margin 0, size 4 gives y = 202.
            bounds.top = view.getBottom() + layoutParams.bottomMargin + dividerSize / 2 + translationY;
            bounds.bottom = bounds.top;

        }
        return bounds;
    }


    @Override
    protected void applyOffsets(Rect out, int pos, RecyclerView parent) {
        // Every item reserves dividerSize below itself.
        out.set(0, 0, 0, getDividerSize(pos, parent));

    }

    /** 取出 size*/
    private int getDividerSize(int pos, RecyclerView parent) {
        int dividerSize;

        // The first non-null provider wins, in this order: paint, width, drawable. Stroke width is
        // truncated, so 1.5 becomes 1.
        if (paintProvider != null) {
            dividerSize = (int) paintProvider.getPaint(pos, parent).getStrokeWidth();
        } else if (widthProvider != null) {
            dividerSize = widthProvider.getSize(pos, parent);
        } else if (drawableProvider != null) {
            dividerSize = drawableProvider.getDrawable(pos, parent).getIntrinsicHeight();
        } else {
            // Thrown when no size source was configured.
            throw new RuntimeException("failed to get size");
        }
        return dividerSize;
    }

    /** 分割线size的提供者 */
    public interface SizeProvider {
        int getLeadingSize(int pos, RecyclerView parent);

        int getTrailingSize(int pos, RecyclerView parent);
    }


    /**
     * 分割线构建者
     */
    public static class Builder extends BaseDivider.BaseBuilder<Builder> {

        /**
         * With no explicit size, the divider spans the parent's full padded width.
         */
        private SizeProvider sizeProvider = new SizeProvider() {
            @Override
            public int getLeadingSize(int pos, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getTrailingSize(int pos, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        /**
         * 设置分割线的左右边距。单位为px
         *
         * @param leading  left 长度
         * @param trailing right 长度
         */
        public Builder setSize(final int leading, final int trailing) {
            // Fixed pixel sizes, the same for every position.
            return setSizeProvider(new SizeProvider() {
                @Override
                public int getLeadingSize(int pos, RecyclerView parent) {
                    return leading;
                }

                @Override
                public int getTrailingSize(int pos, RecyclerView parent) {
                    return trailing;
                }
            });
        }

        /**
         * 设置分割线左右一样的边距
         *
         * @param size 长度，单位为px
         */
        public Builder setUniformSize(int size) {
            return setSize(size, size);
        }


        /**
         * 设置分割线的左右边距。单位为res资源id
         *
         * @param leadingRes  left 长度
         * @param trailingRes right 长度
         */
        public Builder setSizeRes(@DimenRes int leadingRes, @DimenRes int trailingRes) {
            // Resources are resolved once, when this is called, not per item.
            return setSize(resources.getDimensionPixelSize(leadingRes), resources.getDimensionPixelSize(trailingRes));
        }

        /**
         * 设置长度，单位为res资源id
         *
         * @param sizeRes 长度
         */
        public Builder setUniformSizeRes(@DimenRes int sizeRes) {
            return setSizeRes(sizeRes, sizeRes);
        }

        /** 设置 item 边长度 */
        public Builder setSizeProvider(SizeProvider sizeProvider) {
            this.sizeProvider = sizeProvider;
            return this;
        }

        public HorizontalDivider build() {
            // Builder parameters are checked before the divider is constructed.
            checkBuilderParams();
            return new HorizontalDivider(this);
        }


    }
}
