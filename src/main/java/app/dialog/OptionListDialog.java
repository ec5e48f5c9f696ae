/*
 * Lists strings in a RecyclerView through an OptionAdapter. Tapping a row dismisses the dialog,
 * then reports the row position and its string. bind and bindWithFlag both write to views, so one
 * of them must follow onBindView; bindWithFlag also passes a highlight flag to the adapter.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.redgame.R;
import com.app.adapter.list.OptionAdapter;
import com.app.base.BaseDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.viewkit.base.dialog.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OptionListDialog extends BaseDialog {
    public TextView titleView;
    public RecyclerView recyclerView;
    public OptionAdapter adapter;
    public OptionSelectListener listener;
    /**
     * The adapter is built on this same list, so a click position indexes straight into it. Each
     * bind call appends instead of replacing, so binding twice shows every option twice.
     */
    public List<String> items = new ArrayList<>();

    public OptionListDialog(Context context) {
        super(context);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        titleView = (TextView) holder.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recyclerview;
    }

    /**
     * Dismisses before calling the listener, so the callback runs with the dialog already closing;
     * the string comes from items at the clicked position.
     */
    private void onOptionClick(BaseQuickAdapter quickAdapter, View view, int position) {
        dismiss();
        if (listener != null) {
            listener.onOptionSelected(position, items.get(position));
        }
    }

    /**
     * Behaves exactly like onOptionClick; this one is wired only by bindWithFlag.
     */
    private void onOptionClickDismiss(BaseQuickAdapter quickAdapter, View view, int position) {
        dismiss();
        if (listener != null) {
            listener.onOptionSelected(position, items.get(position));
        }
    }

    public void bind(String title, List<String> options, OptionSelectListener listener) {
        this.listener = listener;
        titleView.setText(title);
        items.addAll(options);
        // Each bind creates a new layout manager and adapter and replaces any earlier ones on the
        // RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OptionAdapter(items);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> onOptionClick(quickAdapter, itemView, position));
        recyclerView.setAdapter(adapter);
    }

    public void bindWithFlag(String title, List<String> options, boolean highlight, OptionSelectListener listener) {
        this.listener = listener;
        titleView.setText(title);
        items.addAll(options);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OptionAdapter(items);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> onOptionClickDismiss(quickAdapter, itemView, position));
        adapter.setFlag(highlight);
        recyclerView.setAdapter(adapter);
    }

    public interface OptionSelectListener {
        void onOptionSelected(int position, String option);
    }
}
