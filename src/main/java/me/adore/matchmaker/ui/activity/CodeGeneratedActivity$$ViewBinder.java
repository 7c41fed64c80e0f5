/*
 * Connects CodeGeneratedActivity's annotated fields and handlers to the views of its layout. bind
 * looks up each id in source, casts the view to the field's type and stores it on target. It then
 * wires the long press on the code image and the clicks on both share buttons to the target's
 * methods. unbind clears only the fields, and the listeners stay on the views. The string passed
 * with each lookup names the field or method, and ButterKnife puts it in the error it raises when
 * a required view is missing or has the wrong type.
 */
package me.adore.matchmaker.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.adore.matchmaker.R;

public class CodeGeneratedActivity$$ViewBinder<T extends CodeGeneratedActivity>
        implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field \'mTitle\'");
        target.mTitle = finder.castView(view, R.id.title, "field \'mTitle\'");
        view = finder.findRequiredView(source, R.id.tv_code, "field \'mCode\'");
        target.mCode = finder.castView(view, R.id.tv_code, "field \'mCode\'");
        view = finder.findRequiredView(source, R.id.tv_hint, "field \'mTvHint\'");
        target.mTvHint = finder.castView(view, R.id.tv_hint, "field \'mTvHint\'");
        view = finder.findRequiredView(source, R.id.expiration_time, "field \'mExpirationTime\'");
        target.mExpirationTime = finder.castView(view, R.id.expiration_time, "field \'mExpirationTime\'");
        // fixHeight and fixHeight2 are declared as plain View, so the found view is stored without
        // a cast.
        target.fixHeight = finder.findRequiredView(source, R.id.fix_height, "field \'fixHeight\'");
        view = finder.findRequiredView(source, R.id.scrollView, "field \'mNestedScrollView\'");
        target.mNestedScrollView = finder.castView(view, R.id.scrollView, "field \'mNestedScrollView\'");
        target.fixHeight2 = finder.findRequiredView(source, R.id.fix_height2, "field \'fixHeight2\'");
        // One lookup serves both the qcImage field and the long-click handler, which is why the
        // description names both.
        view = finder.findRequiredView(source, R.id.iv_code, "field \'qcImage\' and method \'onLongClick\'");
        target.qcImage = finder.castView(view, R.id.iv_code, "field \'qcImage\'");
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // The handler's boolean is returned as is, and it tells Android whether the long
                // press was consumed.
                return target.onLongClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_share_media, "method \'onClick\'");
        // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
        // handled, so a quick double tap does not open the share sheet twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_share_sms, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            // Both share buttons call the same onClick, which tells them apart by view id.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    public void unbind(T target) {
        target.mTitle = null;
        target.mCode = null;
        target.mTvHint = null;
        target.mExpirationTime = null;
        target.fixHeight = null;
        target.mNestedScrollView = null;
        target.fixHeight2 = null;
        target.qcImage = null;
    }
}
