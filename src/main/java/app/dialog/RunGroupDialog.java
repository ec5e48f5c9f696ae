/*
 * Shows four radio buttons labelled with ScriptPlayer's group titles. bind makes visible the
 * buttons whose numbers appear in options and checks the current group. Confirm reports the
 * checked group number (1 to 4) to a GroupSelectDialog listener, or shows a toast when none is
 * checked.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.gartaro.redgame.R;
import com.app.base.BaseDialog;
import app.socket.ScriptPlayer;
import com.app.util.ToastUtil;
import com.viewkit.base.dialog.holder.ViewHolder;

import java.util.ArrayList;

public class RunGroupDialog extends BaseDialog {
    public RadioButton radioOne;
    public RadioButton radioTwo;
    public RadioButton radioThree;
    public RadioButton radioFour;

    public GroupSelectDialog.OnGroupSelectedListener listener;

    public RunGroupDialog(Context context) {
        super(context);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        radioOne = (RadioButton) holder.findViewById(R.id.radio_group_one);
        radioTwo = (RadioButton) holder.findViewById(R.id.radio_group_two);
        radioThree = (RadioButton) holder.findViewById(R.id.radio_group_three);
        radioFour = (RadioButton) holder.findViewById(R.id.radio_group_four);

        holder.findViewById(R.id.iv_close).setOnClickListener(v -> onCancelClick(v));
        holder.findViewById(R.id.btn_sure).setOnClickListener(v -> onConfirmClick(v));

        // Titles are read once, when the views are bound, so later title changes in ScriptPlayer
        // do not show in an open dialog.
        radioOne.setText(ScriptPlayer.getInstance().getFirstGroupTitle());
        radioTwo.setText(ScriptPlayer.getInstance().getSecondGroupTitle());
        radioThree.setText(ScriptPlayer.getInstance().getThirdGroupTitle());
        radioFour.setText(ScriptPlayer.getInstance().getFourthGroupTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_run_group;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        int selectedGroup = getSelectedGroup();
        if (selectedGroup == 0) {
            ToastUtil.show("请选择奔跑分组");
            return;
        }
        if (listener != null) {
            // The second argument is always -1 from this dialog.
            listener.onGroupSelected(selectedGroup, -1);
        }
        dismiss();
    }

    /**
     * Checks the buttons in order 1 to 4 and returns the first checked one, so if several are
     * checked the lowest number wins; 0 means none.
     */
    public final int getSelectedGroup() {
        if (radioOne.isChecked()) {
            return 1;
        }
        if (radioTwo.isChecked()) {
            return 2;
        }
        if (radioThree.isChecked()) {
            return 3;
        }
        if (radioFour.isChecked()) {
            return 4;
        }
        return 0;
    }

    /**
     * options holds group numbers as strings, and only "1" to "4" are matched. Buttons whose
     * numbers are missing keep whatever visibility the layout gives them, because nothing here
     * hides them.
     */
    public void bind(int selectedGroup, ArrayList<String> options, GroupSelectDialog.OnGroupSelectedListener listener) {
        this.listener = listener;

        if (options.contains("1")) {
            radioOne.setVisibility(View.VISIBLE);
        }
        if (options.contains("2")) {
            radioTwo.setVisibility(View.VISIBLE);
        }
        if (options.contains("3")) {
            radioThree.setVisibility(View.VISIBLE);
        }
        if (options.contains("4")) {
            radioFour.setVisibility(View.VISIBLE);
        }

        RadioButton target;
        // 0 (no group chosen yet) checks no button, so confirm asks for a choice.
        if (selectedGroup == 1) {
            target = radioOne;
        } else if (selectedGroup == 2) {
            target = radioTwo;
        } else if (selectedGroup == 3) {
            target = radioThree;
        } else if (selectedGroup == 4) {
            target = radioFour;
        } else {
            // Negative values and values above 4 also leave every button unchecked.
            return;
        }
        target.setChecked(true);
    }
}
