package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseDialog;
import com.gartaro.entity.gson.GameScores;
import com.gartaro.redgame.R;
import com.viewkit.base.dialog.holder.ViewHolder;

import java.util.List;

import app.socket.ScriptPlayer;

/**
 * Scores of the groups in play after a round, with three actions: next, next round and game over.
 * The buttons do not close the popup; the page does when it moves on.
 */
public class GroupPopup extends BaseDialog {
    private TextView titleView;
    private TextView[] scoreViews;
    /**
     * The round number shown in the title; nextRound moves it on by one.
     */
    private int step;

    public GroupPopup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_group_popup;
    }

    @Override
    public void onBindView(ViewHolder holder) {
        titleView = (TextView) holder.findViewById(R.id.tv_round_title);
        // Index 0 to 3 is group 1 to 4, the same index used for values and getGroupTitle(i).
        scoreViews = new TextView[]{
                (TextView) holder.findViewById(R.id.tv_group_score_1),
                (TextView) holder.findViewById(R.id.tv_group_score_2),
                (TextView) holder.findViewById(R.id.tv_group_score_3),
                (TextView) holder.findViewById(R.id.tv_group_score_4)};
    }

    /**
     * groups holds the numbers "1" to "4" of the groups in play; only their scores are shown.
     */
    public void init(int step, List<String> groups, GameScores scores, View.OnClickListener next,
                     View.OnClickListener nextRound, View.OnClickListener gameOver) {
        this.step = step;
        updateTitle();
        int[] values = new int[]{scores.getGroupScores1(), scores.getGroupScores2(),
                scores.getGroupScores3(), scores.getGroupScores4()};
        // Views of groups not in play keep whatever visibility they already have; only groups in
        // play are made visible.
        for (int i = 0; i < 4; i++) {
            if (groups.contains(String.valueOf(i + 1))) {
                scoreViews[i].setVisibility(View.VISIBLE);
                // For example, i = 1 is group "2". With 15 points, it shows its getGroupTitle(1)
                // title, then ：15分.
                scoreViews[i].setText(ScriptPlayer.getInstance().getGroupTitle(i) + "：" + values[i] + "分");
            }
        }
        // Calling init again replaces these listeners.
        dialog.findViewById(R.id.btn_next).setOnClickListener(next);
        dialog.findViewById(R.id.btn_next_round).setOnClickListener(nextRound);
        dialog.findViewById(R.id.btn_game_over).setOnClickListener(gameOver);
    }

    /**
     * The next round was granted: the label moves on to it.
     */
    public void nextRound() {
        // Only the title changes; the scores stay until init runs again.
        step++;
        updateTitle();
    }

    private void updateTitle() {
        // For example, step 3 shows 第3轮.
        titleView.setText("第" + step + "轮");
    }
}
