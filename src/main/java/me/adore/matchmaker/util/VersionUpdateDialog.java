/*
 * Dialog offering an app update from a VersionInfoEntity: its view shows the new version in the
 * title and the release tips, the ignore button dismisses it, and confirming opens the entity's
 * URL.
 */
package me.adore.matchmaker.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.VersionInfoEntity;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.view.dialog.BaseDialog;
import me.adore.matchmaker.view.font.TextView;

final class VersionUpdateDialog extends BaseDialog {
    final BaseActivity activity;
    final VersionInfoEntity entity;

    VersionUpdateDialog(Context context, BaseActivity activity, VersionInfoEntity entity) {
        super(context);
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public View onCreateView(ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.dialog_version_update, container, false);

        TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
        TextView tvTip = (TextView)view.findViewById(R.id.tv_tip);
        tvTitle.setText(activity.getString(R.string.dialog_version_update_title, entity.getVersion()));
        String tips = entity.getTips();
        // A null or empty tips string is replaced by the fixed default text.
        tvTip.setText(TextUtils.isEmpty(tips) ? "bug修复" : tips);

        TextView btnIgnore = (TextView)view.findViewById(R.id.btn_ignore);
        btnIgnore.setOnClickListener(DialogDismissListener.create(this));

        return view;
    }

    final void onIgnoreClick(View view) {
        dismiss();
    }

    @Override
    public void onConfirm(View view) {
        // The base confirm handling runs first, then the trimmed URL is opened with a VIEW intent.
        super.onConfirm(view);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(entity.getUrl().trim()));
        try {
            // If starting the intent throws, it is retried with the browser component named here;
            // an exception from the second start is not caught.
            activity.startActivity(intent);
        } catch (Exception e) {
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            activity.startActivity(intent);
        }
    }
}
