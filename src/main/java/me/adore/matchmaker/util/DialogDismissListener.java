/*
 * Click listener that forwards the click to the dialog's onIgnoreClick, which dismisses it;
 * instances come only from create.
 */
package me.adore.matchmaker.util;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private final VersionUpdateDialog dialog;

    private DialogDismissListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(VersionUpdateDialog dialog) {
        return new DialogDismissListener(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onIgnoreClick(view);
    }
}
