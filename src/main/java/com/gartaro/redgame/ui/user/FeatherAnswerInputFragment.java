/*
 * Takes a typed answer in the feather game and sends it to the game server as a
 * chickenHairLetterAnswer event, then pops the page. initViews hooks the submit button to
 * sendAnswer, passing the field's trimmed text.
 */
package com.gartaro.redgame.ui.user;

import android.os.Bundle;
import android.widget.EditText;

import com.app.base.BaseFragment;
import com.gartaro.redgame.R;

import app.common.json.RequestParams;
import app.socket.SocketManager;

/**
 * The feather game's answer input: the typed answer is sent ("chickenHairLetterAnswer") and the
 * page goes back to the main page.
 */
public class FeatherAnswerInputFragment extends BaseFragment {

    public static FeatherAnswerInputFragment newInstance(String answer) {
        FeatherAnswerInputFragment fragment = new FeatherAnswerInputFragment();
        Bundle args = new Bundle();
        args.putString("KEY_ANSWER", answer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_feather_input;
    }

    @Override
    public void initViews() {
        EditText etAnswer = requireView().findViewById(R.id.et_feather_answer);
        requireView().findViewById(R.id.btn_feather_submit)
                .setOnClickListener(view -> sendAnswer(etAnswer.getText().toString().trim()));
    }

    public final void sendAnswer(String answer) {
        RequestParams params = new RequestParams();
        params.put("eventName", "chickenHairLetterAnswer");
        RequestParams data = new RequestParams();
        // The answer sits under data, next to the event name, matching the shape of the other
        // answer events.
        data.put("answer", answer);
        params.put("data", data);
        SocketManager.getInstance().send(params.toString());
        // pop() directly follows send(), so each submit sends one message and closes the page.
        pop();
    }
}
