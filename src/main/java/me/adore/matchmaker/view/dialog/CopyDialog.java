package me.adore.matchmaker.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import me.adore.matchmaker.R;

/**
 * Confirm dialog with caller-given texts; the caller copies in onConfirm. An empty cancel text
 * shows the default one.
 */
public class CopyDialog extends ConfirmDialog {

    public CopyDialog(Context context, String content, String confirmText, String cancelText) {
        super(context, content, confirmText,
                TextUtils.isEmpty(cancelText) ? context.getString(R.string.dialog_btn_cancel) : cancelText);
    }
}
