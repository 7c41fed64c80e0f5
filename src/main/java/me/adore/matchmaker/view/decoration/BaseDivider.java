/*
 * Base RecyclerView decoration that reserves a gap for each item and can draw a line or drawable
 * in it. The constructor picks a DividerType from the builder's providers; getItemOffsets and
 * onDraw then ask the same VisibilityProvider for each adapter position and, when it shows, call
 * the subclass's applyOffsets or getDividerBounds. Providers are asked again on every pass, so
 * their answers may vary by position.
 */
package me.adore.matchmaker.view.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线基类：按类型（画笔、颜色、图片或空白）绘制分割线，子类给出分割线的位置和条目的偏移量
 */
public abstract class BaseDivider extends RecyclerView.ItemDecoration {

    /** 分割线的类型 */
    protected enum DividerType {
        DRAWABLE, PAINT, COLOR, SPACE
    }

    /**
     * Fixed at construction; onDraw reads only the provider for this type, so others set alongside
     * it are never used for drawing.
     */
    protected DividerType dividerType;
    protected PaintProvider paintProvider;
    protected ColorProvider colorProvider;
    protected DrawableProvider drawableProvider;
    protected WidthProvider widthProvider;
    /** 返回true的位置不显示分割线 */
    protected VisibilityProvider visibilityProvider;

    /**
     * Shared by every COLOR line; its colour and stroke width are set again before each draw, so
     * nothing carries over between positions.
     */
    private final Paint paint = new Paint();

    /**
     * Reads the builder's private fields directly, which the nested class allows. With a colour
     * and a drawable both set, the type is COLOR and the drawable is never drawn.
     */
    protected BaseDivider(BaseBuilder<?> builder) {
        paintProvider = builder.paintProvider;
        colorProvider = builder.colorProvider;
        drawableProvider = builder.drawableProvider;
        widthProvider = builder.widthProvider;
        visibilityProvider = builder.visibilityProvider;
        // The first provider set decides the type; with only a width the divider is blank space.
        if (paintProvider != null) {
            dividerType = DividerType.PAINT;
        } else if (colorProvider != null) {
            dividerType = DividerType.COLOR;
        } else if (drawableProvider != null) {
            dividerType = DividerType.DRAWABLE;
        } else {
            dividerType = DividerType.SPACE;
        }
    }

    /**
     * 分割线的绘制范围。线型分割线的 left/right 或 top/bottom 重合在线的中心
     */
    protected abstract Rect getDividerBounds(int pos, RecyclerView parent, View view);

    /**
     * 设置条目为分割线留出的偏移量
     */
    protected abstract void applyOffsets(Rect out, int pos, RecyclerView parent);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children currently laid out are visited. pos can be RecyclerView.NO_POSITION (-1)
        // for a child being removed, and it reaches the providers unchanged.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (visibilityProvider.shouldHideDivider(pos, parent)) {
                continue;
            }
            Rect bounds = getDividerBounds(pos, parent, child);
            switch (dividerType) {
                case DRAWABLE:
                    Drawable drawable = drawableProvider.getDrawable(pos, parent);
                    drawable.setBounds(bounds);
                    drawable.draw(c);
                    break;
                case PAINT:
                    // For a line the rect's top and bottom, or left and right, meet on the line's
                    // centre, so this draws one stroke whose thickness comes from the provided
                    // Paint.
                    c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paintProvider.getPaint(pos, parent));
                    break;
                case COLOR:
                    paint.setColor(colorProvider.getColor(pos, parent));
                    // widthProvider must be set here; checkBuilderParams demands it whenever a
                    // colour provider is given.
                    paint.setStrokeWidth(widthProvider.getSize(pos, parent));
                    c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
                    break;
                default:
                    // SPACE only keeps the gap.
                    break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the same visibility test as onDraw, so a hidden position gets neither gap nor
        // drawing.
        int pos = parent.getChildAdapterPosition(view);
        // A hidden divider leaves the offsets at 0.
        if (!visibilityProvider.shouldHideDivider(pos, parent)) {
            applyOffsets(outRect, pos, parent);
        }
    }

    /** 分割线画笔的提供者 */
    public interface PaintProvider {
        Paint getPaint(int pos, RecyclerView parent);
    }

    /** 分割线颜色的提供者 */
    public interface ColorProvider {
        int getColor(int pos, RecyclerView parent);
    }

    /** 分割线图片的提供者 */
    public interface DrawableProvider {
        Drawable getDrawable(int pos, RecyclerView parent);
    }

    /** 分割线粗细的提供者，单位px */
    public interface WidthProvider {
        int getSize(int pos, RecyclerView parent);
    }

    /** 决定某个位置是否隐藏分割线，返回true时隐藏 */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    /**
     * 分割线构建者基类
     */
    public static class BaseBuilder<T extends BaseBuilder<T>> {
        /** 用于把尺寸资源转换为像素 */
        protected Resources resources;

        private PaintProvider paintProvider;
        private ColorProvider colorProvider;
        private DrawableProvider drawableProvider;
        private WidthProvider widthProvider;
        /** By default every divider shows. */
        private VisibilityProvider visibilityProvider = new VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                return false;
            }
        };

        public BaseBuilder(Context context) {
            this.resources = context.getResources();
        }

        /**
         * The cast holds because each subclass builder declares itself as T, so the setters return
         * the subclass type for chaining.
         */
        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        /** 画笔自带颜色和粗细 */
        public T setPaintProvider(PaintProvider paintProvider) {
            this.paintProvider = paintProvider;
            return self();
        }

        /** 需同时设置粗细 */
        public T setColorProvider(ColorProvider colorProvider) {
            this.colorProvider = colorProvider;
            return self();
        }

        /** 未设置粗细时使用图片的宽度 */
        public T setDrawableProvider(DrawableProvider drawableProvider) {
            this.drawableProvider = drawableProvider;
            return self();
        }

        public T setWidthProvider(WidthProvider widthProvider) {
            this.widthProvider = widthProvider;
            return self();
        }

        public T setVisibilityProvider(VisibilityProvider visibilityProvider) {
            this.visibilityProvider = visibilityProvider;
            return self();
        }

        protected void checkBuilderParams() {
            // Checked in order: a paint provider excludes colour and width; then a width is
            // required for a colour line or when neither paint nor drawable is set. E.g. a
            // drawable alone passes, colour plus width passes, and only a visibility provider
            // throws for the missing width.
            if (paintProvider != null && (colorProvider != null || widthProvider != null)) {
                throw new IllegalArgumentException("画笔已带有颜色和粗细，不能再设置颜色或粗细");
            }
            // Colour lines and blank space take their size only from the width provider.
            if (widthProvider == null && (colorProvider != null || (paintProvider == null && drawableProvider == null))) {
                throw new IllegalArgumentException("没有设置分割线的粗细");
            }
        }
    }
}
