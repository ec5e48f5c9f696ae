package com.viewkit.base.dialog.holder;

import android.view.View;

/**
 * Holds the inflated view of a dialog and looks up its children.
 */
public class ViewHolder {
    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Searches only under the dialog's own view; returns null when no child has the id.
     */
    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
