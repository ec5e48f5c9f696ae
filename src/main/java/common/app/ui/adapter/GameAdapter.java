/*
 * Flattens a list of groups into one RecyclerView sequence, where each group takes a title row
 * plus one row per item. locate maps a flat position back to a group index and an item index, and
 * both getItemViewType and onBindViewHolder use it. getItemCount adds up the same spans, so both
 * must keep treating a null item list as empty. Clicks report the item's index within its group,
 * not its flat position.
 */
package common.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gartaro.redgame.R;

import java.util.List;

import common.app.model.GameGroup;
import common.app.model.GameItem;

/**
 * The free room list: each group is a title row followed by one row per item. A click reports the
 * item's position inside its group and its relevance code.
 */
public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos, String relevance);
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private final List<GameGroup> groups;
    private OnItemClickListener listener;

    public GameAdapter(List<GameGroup> groups) {
        this.groups = groups;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns {group index, item index}, with item index -1 for the group's title row.
     */
    private int[] locate(int position) {
        // Walks the groups, subtracting each group's span (its title plus its items). With groups
        // of 2 and 3 items, position 4 skips group 0's 3 rows and becomes 1 in group 1, giving
        // item 0. Position 3 gives group 1's title.
        for (int g = 0; g < groups.size(); g++) {
            int size = groups.get(g).getItems() == null ? 0 : groups.get(g).getItems().size();
            if (position <= size) {
                return new int[]{g, position - 1};
            }
            position -= size + 1;
        }
        // Any position below getItemCount matches a group, so only a position past the end reaches
        // this result.
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (GameGroup group : groups) {
            count += 1 + (group.getItems() == null ? 0 : group.getItems().size());
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] == -1 ? TYPE_TITLE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.item_room_game_group : R.layout.item_room_game;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An empty anonymous subclass is enough, because rows look up their child views by id at
        // bind time instead of caching them in the holder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        GameGroup group = groups.get(at[0]);
        if (at[1] == -1) {
            ((TextView) holder.itemView.findViewById(R.id.tv_game_group)).setText(group.getTitle());
            return;
        }
        GameItem item = group.getItems().get(at[1]);
        ((TextView) holder.itemView.findViewById(R.id.tv_game_name)).setText(item.getName());
        ImageView icon = holder.itemView.findViewById(R.id.iv_game_icon);
        // A url icon is loaded by Glide. Otherwise, any earlier Glide load on this recycled view
        // is cleared first, so a late load cannot replace the resource image.
        if (item.getIcon() != null) {
            Glide.with(icon).load(item.getIcon()).into(icon);
        } else {
            Glide.with(icon).clear(icon);
            icon.setImageResource(item.getIconRes());
        }
        // at and item are captured at each bind, so a recycled row reports the item it was last
        // bound to.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(at[1], item.getRelevance());
            }
        });
    }
}
