/*
 * Binds each LinkInfo to an item_act card. An item whose switch value is empty counts as the
 * placeholder and shows only its add action. Every other item shows its title, its round count,
 * and its setup and delete actions.
 */
package com.app.adapter.link;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gartaro.entity.gson.LinkInfo;
import com.gartaro.redgame.R;

import java.util.List;

/**
 * The link cards of MgrActSettingFragment, draggable. The last entry is the empty placeholder,
 * shown as the add button only.
 */
public class ActAdapter extends BaseQuickAdapter<LinkInfo, BaseViewHolder> implements DraggableModule {

    public ActAdapter(List<LinkInfo> data) {
        super(R.layout.item_act, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LinkInfo item) {
        boolean placeholder = TextUtils.isEmpty(item.getSwitchX());
        holder.setText(R.id.tv_title, placeholder ? "" : item.getTitle());
        // A count of 3 reads "共3轮". A count of zero or below leaves the text empty, and the next
        // lines hide that view.
        holder.setText(R.id.tv_number, item.getNumber() > 0 ? "共" + item.getNumber() + "轮" : "");
        holder.setGone(R.id.tv_title, placeholder);
        holder.setGone(R.id.tv_number, placeholder || item.getNumber() <= 0);
        holder.setGone(R.id.action_setup, placeholder);
        holder.setGone(R.id.action_delete, placeholder);
        holder.setGone(R.id.action_add, !placeholder);
    }
}
