/*
 * Shows a dialog of four radio buttons labelled with the group titles from ScriptPlayer and
 * reports which one is checked. onBindView must run first, because it looks up the buttons that
 * getSelectedGroup and setGroups read. Each of the two action views calls selectGroup with index 0
 * or 1, which passes the checked group number and that index to the listener and then closes the
 * dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;

import app.socket.ScriptPlayer;

import com.gartaro.redgame.R;

import com.blankj.utilcode.util.ToastUtils;
import com.app.base.BaseDialog;
import com.viewkit.base.dialog.holder.ViewHolder;

/**
 * 小组选择弹窗
 */

public class GroupSelectDialog extends BaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_group_select;
    }

    /**
     * Assigned in onBindView; they stay null until then, so any method reading them needs the view
     * bound first.
     */
    public RadioButton group1Button;
    public RadioButton group2Button;
    public RadioButton group3Button;
    public RadioButton group4Button;
    public OnGroupSelectedListener groupListener;

    public GroupSelectDialog(Context context) {
        super(context);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        holder.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);

        group1Button = (RadioButton) holder.findViewById(R.id.group1);
        group2Button = (RadioButton) holder.findViewById(R.id.group2);
        group3Button = (RadioButton) holder.findViewById(R.id.group3);
        group4Button = (RadioButton) holder.findViewById(R.id.group4);

        // Only these two views start a selection; the index they pass (0 or 1) is separate from
        // the group number, which comes from whichever radio button is checked.
        holder.findViewById(R.id.group1_button).setOnClickListener(this::onGroup1Click);
        holder.findViewById(R.id.group2_button).setOnClickListener(this::onGroup2Click);

        group1Button.setText(ScriptPlayer.getInstance().getFirstGroupTitle());
        group2Button.setText(ScriptPlayer.getInstance().getSecondGroupTitle());
        group3Button.setText(ScriptPlayer.getInstance().getThirdGroupTitle());
        group4Button.setText(ScriptPlayer.getInstance().getFourthGroupTitle());
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onGroup1Click(View view) {
        selectGroup(0);
    }

    private void onGroup2Click(View view) {
        selectGroup(1);
    }

    /**
     * With nothing checked, the toast is shown and the early return keeps the dialog open.
     * Otherwise the listener, if set, gets for example (3, 1) when the third button is checked and
     * the second action view was clicked, and the dialog closes.
     */
    public final void selectGroup(int index) {
        int selectedGroup = getSelectedGroup();
        if (selectedGroup == 0) {
            ToastUtils.showShort("请选择答题分组");
            return;
        } else {
            if (groupListener != null) {
                groupListener.onGroupSelected(selectedGroup, index);
            }
        }
        dismiss();
    }

    /**
     * The checks run in order, so if several buttons were checked the lowest number wins; 0 means
     * none is checked.
     */
    public final int getSelectedGroup() {
        if (group1Button.isChecked()) {
            return 1;
        }
        if (group2Button.isChecked()) {
            return 2;
        }
        if (group3Button.isChecked()) {
            return 3;
        }
        if (group4Button.isChecked()) {
            return 4;
        }
        return 0;
    }

    /**
     * Each button whose number appears as a string in the list is made visible; buttons not listed
     * are left as they are. Call this after onBindView, since it uses the bound buttons.
     */
    public void setGroups(ArrayList<String> groups, GroupSelectDialog.OnGroupSelectedListener listener) {
        this.groupListener = listener;
        if (groups.contains("1")) {
            group1Button.setVisibility(View.VISIBLE);
        }
        if (groups.contains("2")) {
            group2Button.setVisibility(View.VISIBLE);
        }
        if (groups.contains("3")) {
            group3Button.setVisibility(View.VISIBLE);
        }
        if (groups.contains("4")) {
            group4Button.setVisibility(View.VISIBLE);
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int group, int index);
    }
}
