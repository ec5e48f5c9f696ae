/*
 * Runs the buzzer page of a quick question on an answer pad. initViews registers eventListener
 * with the shared SocketManager and onDestroyView removes it, so socket events reach the page only
 * while its view exists. A tap on the hit button sends clickAnswer and disables the button. A
 * clickWinner event also disables it and names the winner, and a new quickAnswer enables it again.
 * Listener callbacks go through activity.runOnUiThread before they touch any view.
 */
package com.gartaro.redgame.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.app.base.BaseFragment;
import com.gartaro.entity.gson.QuickQuestionInfo;
import com.gartaro.redgame.R;
import com.tencent.mmkv.MMKV;

import app.common.json.RequestParams;
import app.game.listener.GameEventListener;
import app.socket.SocketManager;

/**
 * The buzzer of a quick question: a tap sends this pad's buzz ("clickAnswer"); the game server
 * takes the first buzz and tells every pad the winning group ("clickWinner").
 */
public class ResponderFragment extends BaseFragment {
    public AppCompatButton mBtnStart;
    public TextView mTvTip;

    public static ResponderFragment newInstance(QuickQuestionInfo info) {
        ResponderFragment fragment = new ResponderFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_responder;
    }

    @Override
    public void initViews() {
        SocketManager.getInstance().addListener(eventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SocketManager.getInstance().removeListener(eventListener);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_hit) {
            // 抢答
            RequestParams params = new RequestParams();
            params.put("eventName", "clickAnswer");
            SocketManager.getInstance().send(params.toString());
            // Disabling the button right after the send stops this pad from buzzing twice in the
            // same question.
            mBtnStart.setEnabled(false);
            mTvTip.setText("已抢答");
        }
    }

    public GameEventListener eventListener = new GameEventListener() {
        @Override
        public void onClickWinner(int group) {
            super.onClickWinner(group);
            activity.runOnUiThread(() -> showWinner(group));
        }

        @Override
        public void onQuickQuestion(QuickQuestionInfo info) {
            super.onQuickQuestion(info);
            activity.runOnUiThread(() -> resetBuzzer());
        }
    };

    private void showWinner(int group) {
        mBtnStart.setEnabled(false);
        // The pad's own group comes from MMKV under PAD_GROUP_INDEX, defaulting to 0. A winner
        // equal to it shows the success text; any other group shows that group's number, so group
        // 3 gives 第3组抢答成功.
        if (group == MMKV.defaultMMKV().getInt("PAD_GROUP_INDEX", 0)) {
            mTvTip.setText("抢答成功");
        } else {
            mTvTip.setText("第" + group + "组抢答成功");
        }
    }

    // The page stays on top for the next quick question, so a new question opens the buzzer again.
    private void resetBuzzer() {
        mBtnStart.setEnabled(true);
        mTvTip.setText("请抢答");
    }
}
