/*
 * Bottom-anchored dialog whose rows are built from the items array when BaseDialog.onCreate calls
 * onCreateView. setItems must therefore come before the sheet is first shown, and the listener
 * before any row is tapped.
 */
package me.adore.matchmaker.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.adore.matchmaker.R;
import me.adore.matchmaker.view.font.TextView;

/**
 * Bottom sheet listing the given items above a cancel button; a tap on an item dismisses the sheet
 * and reports the item's position.
 */
public class ActionSheet extends BaseDialog {
    private String[] items;
    private OnItemClickListener onItemClickListener;

    public ActionSheet(Context context) {
        super(context);
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window to the screen's bottom edge; BaseDialog has already set it to full
        // width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.animation_share_dialog);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.dialog_action_sheet, container, false);
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.layout_items);
        for (int i = 0; i < items.length; i++) {
            // A final copy of the index, so each row's lambda reports its own position rather than
            // the loop's last value.
            final int position = i;
            // Inflated with the row container as parent but not attached, so the row gets
            // LinearLayout params, then added explicitly.
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_action_sheet, itemLayout, false);
            item.setText(items[i]);
            item.setOnClickListener(v -> {
                // The sheet closes before the listener runs, so a listener that opens another
                // dialog finds this one already dismissed.
                dismiss();
                onItemClickListener.onItemClick(position);
            });
            itemLayout.addView(item);
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
