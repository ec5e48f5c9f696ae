/*
 * Offers two rows that act like radio buttons, plus cancel and confirm. Tapping a row marks it
 * selected and swaps the check images; confirm turns the selected row into a mode code for the
 * listener. Nothing in this class preselects a row, so confirming before any tap only shows a
 * toast.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartaro.redgame.R;
import com.app.base.BaseDialog;
import com.app.util.ToastUtil;
import com.viewkit.base.dialog.holder.ViewHolder;

public class ModeSelectDialog extends BaseDialog {
    public RelativeLayout optionA;
    public RelativeLayout optionB;
    public ImageView checkA;
    public ImageView checkB;
    public ModeSelectListener listener;

    public ModeSelectDialog(Context context) {
        super(context);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        optionA = (RelativeLayout) holder.findViewById(R.id.rl_a);
        optionB = (RelativeLayout) holder.findViewById(R.id.rl_b);
        checkA = (ImageView) holder.findViewById(R.id.iv_a);
        checkB = (ImageView) holder.findViewById(R.id.iv_b);
        optionA.setOnClickListener(v -> onOptionAClick(v));
        optionB.setOnClickListener(v -> onOptionBClick(v));
        holder.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
        holder.findViewById(R.id.btn_confim).setOnClickListener(v -> onConfirmClick(v));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_team_score;
    }

    /**
     * The selected flag on the layouts is the state that submitSelection reads; the check images
     * only mirror it. Each handler clears the other row, so at most one row is selected at a time.
     */
    private void onOptionAClick(View view) {
        optionA.setSelected(true);
        optionB.setSelected(false);
        checkA.setImageResource(R.drawable.radio_selected);
        checkB.setImageResource(R.drawable.radio_default);
    }

    private void onOptionBClick(View view) {
        optionA.setSelected(false);
        optionB.setSelected(true);
        checkA.setImageResource(R.drawable.radio_default);
        checkB.setImageResource(R.drawable.radio_selected);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        submitSelection();
    }

    /**
     * Row A reports mode 2 and row B reports mode 1. A is tested first, but the click handlers
     * already keep them exclusive. With neither selected, a toast asks for a choice and the dialog
     * stays open; after either choice it dismisses, with or without a listener.
     */
    public final void submitSelection() {
        boolean isModeA = optionA.isSelected();
        boolean isModeB = optionB.isSelected();
        if (isModeA) {
            if (listener != null) {
                listener.onModeSelected(2);
            }
            dismiss();
        } else if (isModeB) {
            if (listener != null) {
                listener.onModeSelected(1);
            }
            dismiss();
        } else {
            ToastUtil.show("请选择进入方式");
        }
    }

    public void setListener(ModeSelectListener listener) {
        this.listener = listener;
    }

    public interface ModeSelectListener {
        void onModeSelected(int mode);
    }
}
