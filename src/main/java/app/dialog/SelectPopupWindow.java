/*
 * Builds a wrap-content popup around a RecyclerView of strings in its constructor. addItems and
 * addItemsWithFlag append strings, refresh the adapter and store a click listener. A tap is
 * forwarded to that listener, and the popup then dismisses.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.redgame.R;
import com.app.adapter.list.ItemAdapter;
import com.app.popup.BasePopupWindow;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupWindow extends BasePopupWindow {
    public Context context;
    public RecyclerView recyclerView;
    public List<String> items;
    public ItemAdapter adapter;
    public OnItemClickListener itemClickListener;

    public SelectPopupWindow(Context context) {
        // Assigned before createContentView runs, because that method builds the layout manager
        // from this.context.
        this.context = context;
        setContentView(createContentView(context));
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable and outside-touchable together with a non-null background let a touch outside
        // the popup close it.
        setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Animation style 0 turns off the popup's show and hide animations on API 21 and
            // above.
            setAnimationStyle(0);
        }
    }

    public final View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_select_score, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        items = new ArrayList<>();
        adapter = new ItemAdapter(items);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> onItemClick(quickAdapter, itemView, position));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The popup dismisses after every tap, whether or not a listener is set.
     */
    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(quickAdapter, view, position);
        }
        dismiss();
    }

    /**
     * Appends to the existing items, so repeated calls add up; the listener is replaced on each
     * call and used for later taps.
     */
    public void addItems(List<String> options, OnItemClickListener listener) {
        items.addAll(options);
        adapter.notifyDataSetChanged();
        itemClickListener = listener;
    }

    public void addItemsWithFlag(List<String> options, boolean highlight, OnItemClickListener listener) {
        items.addAll(options);
        adapter.setFlag(highlight);
        adapter.notifyDataSetChanged();
        itemClickListener = listener;
    }
}
