/*
 * Shows a title built from one of ScriptPlayer's group titles and two option buttons. Tapping an
 * option reports the stored groupType and the option index (0 or 1) to the listener and then
 * dismisses; the close button only dismisses. bind writes to groupTextView, so it has to run after
 * onBindView has looked that view up.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gartaro.redgame.R;
import com.app.base.BaseDialog;
import app.socket.ScriptPlayer;
import com.viewkit.base.dialog.holder.ViewHolder;

public class AnswerGroupDialog extends BaseDialog {
    public TextView groupTextView;
    public int groupType;
    public AnswerGroupListener listener;

    public AnswerGroupDialog(Context context) {
        super(context);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        holder.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        groupTextView = (TextView) holder.findViewById(R.id.tv_answer_group);
        holder.findViewById(R.id.btn_first).setOnClickListener(v -> onFirstOptionClick(v));
        holder.findViewById(R.id.btn_second).setOnClickListener(v -> onSecondOptionClick(v));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_answer_group;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onFirstOptionClick(View view) {
        selectGroup(0);
    }

    private void onSecondOptionClick(View view) {
        selectGroup(1);
    }

    /**
     * Dismisses even when no listener is set, so the dialog always closes after a choice.
     */
    public final void selectGroup(int index) {
        if (listener != null) {
            listener.onGroupSelected(groupType, index);
        }
        dismiss();
    }

    public int getGroupType() {
        return groupType;
    }

    /**
     * groupType 1, 2 and 3 select the first, second and third titles; any other value, including 0
     * or 4, falls through to the fourth title. For example, groupType 2 shows the fixed prefix
     * followed by the second group title.
     */
    public void bind(int groupType, AnswerGroupListener listener) {
        this.groupType = groupType;
        this.listener = listener;
        String title;
        if (groupType == 1) {
            title = "*答题分组：" + ScriptPlayer.getInstance().getFirstGroupTitle();
        } else if (groupType == 2) {
            title = "*答题分组：" + ScriptPlayer.getInstance().getSecondGroupTitle();
        } else if (groupType == 3) {
            title = "*答题分组：" + ScriptPlayer.getInstance().getThirdGroupTitle();
        } else {
            title = "*答题分组：" + ScriptPlayer.getInstance().getFourthGroupTitle();
        }
        groupTextView.setText(title);
    }

    public interface AnswerGroupListener {
        void onGroupSelected(int groupType, int position);
    }
}
