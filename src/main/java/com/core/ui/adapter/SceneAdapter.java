package com.core.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gartaro.entity.gson.OpenSceneInfo;
import com.gartaro.redgame.R;

import java.util.List;

/**
 * The opening animations of MgrOpenSettingFragment; the default one is marked.
 */
public class SceneAdapter extends BaseQuickAdapter<OpenSceneInfo, BaseViewHolder> {

    /**
     * Starts at -2, so before setSelectedId is called only a scene with id -2 would be marked.
     */
    private int selectedId = -2;

    public SceneAdapter(List<OpenSceneInfo> data) {
        super(R.layout.item_scene, data);
    }

    /** Marks the scene with this id as the default and redraws the list (its order may have changed). */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, OpenSceneInfo item) {
        holder.setText(R.id.tv_name, item.getName());
        // Every row except the one with the selected id hides the default label, and if two scenes
        // share that id, both show it.
        holder.setGone(R.id.tv_default, item.getOpen_scene_id() != selectedId);
    }
}
