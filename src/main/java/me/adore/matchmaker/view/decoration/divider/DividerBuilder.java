/*
 * Wraps HorizontalDivider.Builder behind setters that take fixed values: size and color become
 * providers that answer the same value for every position, hideProvider and margin pass through,
 * and build returns the builder's divider.
 */
package me.adore.matchmaker.view.decoration.divider;

import android.content.Context;

import me.adore.matchmaker.view.decoration.BaseDivider;
import me.adore.matchmaker.view.decoration.HorizontalDivider;

/**
 * Builds a colour-line HorizontalDivider.
 */
public class DividerBuilder {
    private final HorizontalDivider.Builder builder;

    public DividerBuilder(Context context) {
        builder = new HorizontalDivider.Builder(context);
    }

    /** 分割线粗细，单位px */
    public DividerBuilder size(final int size) {
        // Every position gets this thickness; a colour line needs it, since checkBuilderParams
        // rejects a colour provider without a width.
        builder.setWidthProvider((pos, parent) -> size);
        return this;
    }

    /** 分割线两端的边距，单位px */
    public DividerBuilder margin(int leading, int trailing) {
        builder.setSize(leading, trailing);
        return this;
    }

    /** 返回true的位置不画分割线 */
    public DividerBuilder hideProvider(BaseDivider.VisibilityProvider hideProvider) {
        builder.setVisibilityProvider(hideProvider);
        return this;
    }

    public DividerBuilder color(final int color) {
        builder.setColorProvider((pos, parent) -> color);
        return this;
    }

    public HorizontalDivider build() {
        return builder.build();
    }
}
