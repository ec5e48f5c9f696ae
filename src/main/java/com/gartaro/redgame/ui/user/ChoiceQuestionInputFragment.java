/*
 * Shows the four answer buttons of a baton question and sends the chosen letter to the game
 * server. newInstance puts the question into the arguments, and initViews reads it back.
 * bindOption labels each button and hooks it to sendAnswer, which wraps the letter in a
 * batonAnswer event, sends it over the shared socket and pops the page.
 */
package com.gartaro.redgame.ui.user;

import android.os.Bundle;
import android.widget.Button;

import com.app.base.BaseFragment;
import com.gartaro.entity.gson.QuickQuestionInfo;
import com.gartaro.entity.gson.QuickQuestionOption;
import com.gartaro.redgame.R;

import app.common.json.RequestParams;
import app.socket.SocketManager;

/**
 * The baton question's choice input, opened on the pad of the group that answers: a tap sends the
 * chosen option ("batonAnswer") and goes back to the main page.
 */
public class ChoiceQuestionInputFragment extends BaseFragment {

    public static ChoiceQuestionInputFragment newInstance(QuickQuestionInfo info) {
        ChoiceQuestionInputFragment fragment = new ChoiceQuestionInputFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_choice_input;
    }

    @Override
    public void initViews() {
        QuickQuestionInfo info = requireArguments().getParcelable("KEY_INFO");
        // If the question or its option block is missing, the page still gets four working
        // buttons, each labelled with its bare letter.
        QuickQuestionOption option = info == null ? null : info.getOption();
        bindOption(R.id.btn_option_a, "A", option == null ? null : option.getOption_A());
        bindOption(R.id.btn_option_b, "B", option == null ? null : option.getOption_B());
        bindOption(R.id.btn_option_c, "C", option == null ? null : option.getOption_C());
        bindOption(R.id.btn_option_d, "D", option == null ? null : option.getOption_D());
    }

    private void bindOption(int id, String letter, String text) {
        Button button = requireView().findViewById(id);
        // For example, letter B with text 乙 shows "B. 乙", and a null text shows just "B". The
        // letter, not the option text, is what the click sends.
        button.setText(text == null ? letter : letter + ". " + text);
        button.setOnClickListener(view -> sendAnswer(letter));
    }

    public final void sendAnswer(String letter) {
        RequestParams params = new RequestParams();
        params.put("eventName", "batonAnswer");
        RequestParams data = new RequestParams();
        data.put("answer", letter);
        // The answer is nested under data, beside the event name, so the message carries the event
        // batonAnswer with data answer set to the letter.
        params.put("data", data);
        SocketManager.getInstance().send(params.toString());
        // pop() runs straight after the send, so one tap both answers and leaves the page.
        pop();
    }
}
