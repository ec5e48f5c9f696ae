package com.app.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gartaro.entity.gson.GroupHistoryInfo;
import com.gartaro.redgame.R;

import java.util.List;

/**
 * The groups of the history game: name and steps of each group; the selected group (the one whose
 * turn it is) is highlighted, and marked ready once its pad may hit.
 */
public class GroupHistoryAdapter extends BaseQuickAdapter<GroupHistoryInfo, BaseViewHolder> {
    /**
     * Empty at first, so only an item whose groupIndex is "" could match before setSelectedGroup
     * is called.
     */
    private String selectedGroup = "";
    private boolean ready = false;

    public GroupHistoryAdapter(List<GroupHistoryInfo> data) {
        super(R.layout.item_group_history, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupHistoryInfo item) {
        // selectedGroup is the receiver, so an item with a null groupIndex simply fails to match.
        boolean selected = selectedGroup.equals(item.getGroupIndex());
        // Only the selected row gets a state suffix, and ready picks which one.
        String state = selected ? (ready ? "（打靶中）" : "（准备中）") : "";
        holder.setText(R.id.tv_group_name, item.getGroupName() + state);
        holder.setText(R.id.tv_group_step, "步数：" + item.getGroupStep());
        holder.itemView.setBackgroundColor(selected ? getContext().getResources().getColor(R.color.history_group_selected) : Color.TRANSPARENT);
    }

    /**
     * A newly selected group has not been told to hit yet.
     */
    public void setSelectedGroup(String group) {
        selectedGroup = group;
        ready = false;
        // The whole list redraws because both the old and the new selected rows change.
        notifyDataSetChanged();
    }

    public String getSelectedGroup() {
        return selectedGroup;
    }

    /**
     * This only changes the selected row's text, so it has no visible effect while no row matches.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        notifyDataSetChanged();
    }
}
