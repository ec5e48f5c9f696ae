/*
 * Shows plain strings as item_text_option rows, all tinted according to one shared flag.
 */
package com.app.adapter.list;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gartaro.redgame.R;

import java.util.List;

/**
 * One text row per string; with highlight set the rows are drawn in the highlight colour.
 */
public class ItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Applies to the whole list rather than to single rows, so every row gets the same colour.
     */
    private boolean highlight = false;

    public ItemAdapter(List<String> data) {
        super(R.layout.item_text_option, data);
    }

    public void setFlag(boolean highlight) {
        this.highlight = highlight;
        // Rebinds every row, because the colour is only applied inside convert; without this, rows
        // already on screen would keep their old colour.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_item, item);
        holder.setTextColor(R.id.tv_item, ContextCompat.getColor(getContext(),
                highlight ? R.color.dialog_text_highlight : R.color.dialog_text));
    }
}
