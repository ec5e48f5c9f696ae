/*
 * Fills each item_assistant row's text view with the assistant's name. BaseQuickAdapter handles
 * row inflation and the data list.
 */
package lib.app.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gartaro.entity.gson.AssistantInfo;
import com.gartaro.redgame.R;

import java.util.List;

/** The big-screen assistants in MainActivity's help list, one name per row. */
public class AssistantAdapter extends BaseQuickAdapter<AssistantInfo, BaseViewHolder> {

    public AssistantAdapter(List<AssistantInfo> data) {
        // Every row uses this one layout, because the adapter has no other view types.
        super(R.layout.item_assistant, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssistantInfo item) {
        holder.setText(R.id.tv_assistant, item.getName());
    }
}
