package com.app.adapter.link;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gartaro.entity.gson.LinkInfo;
import com.gartaro.redgame.R;

import java.util.List;

/**
 * The order numbers above the link cards; same width as an ActAdapter card, blank for the
 * placeholder.
 */
public class SortAdapter extends BaseQuickAdapter<LinkInfo, BaseViewHolder> {

    public SortAdapter(List<LinkInfo> data) {
        super(R.layout.item_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LinkInfo item) {
        boolean placeholder = TextUtils.isEmpty(item.getSwitchX());
        // The number is the layout position plus one, so the first card shows 1. The placeholder
        // shows blank and still keeps its slot's width.
        holder.setText(R.id.tv_sort, placeholder ? "" : String.valueOf(holder.getLayoutPosition() + 1));
    }
}
