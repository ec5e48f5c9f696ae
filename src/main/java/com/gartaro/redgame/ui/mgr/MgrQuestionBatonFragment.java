/*
 * Displays one multiple-choice question for a manager: the question, four labelled options, a mark
 * on the correct option, and which group is answering. The QuestionInfo travels in the fragment
 * arguments from newInstance to initViews. showQuestion can be called again to show another
 * question on the same views.
 */
package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gartaro.entity.gson.BatonQuestionInfo;
import com.gartaro.entity.gson.QuestionInfo;
import com.gartaro.redgame.R;
import com.app.base.BaseFragment;
import app.socket.ScriptPlayer;

/**
 * 接龙答题
 */
public class MgrQuestionBatonFragment extends BaseFragment {
    @BindView(R.id.tvQuestion)
    public TextView mTvQuestion;
    @BindView(R.id.tvA)
    public TextView mTvA;
    @BindView(R.id.tvB)
    public TextView mTvB;
    @BindView(R.id.tvC)
    public TextView mTvC;
    @BindView(R.id.tvD)
    public TextView mTvD;
    @BindView(R.id.ivA)
    public ImageView mIvA;
    @BindView(R.id.ivB)
    public ImageView mIvB;
    @BindView(R.id.ivC)
    public ImageView mIvC;
    @BindView(R.id.ivD)
    public ImageView mIvD;
    @BindView(R.id.tvAnswerGroup)
    public TextView mTvAnswerGroup;

    /**
     * Stores info as a Parcelable under KEY_INFO, and initViews reads it back. The fragment must
     * be created through this factory, or getArguments returns null.
     */
    public static MgrQuestionBatonFragment newInstance(QuestionInfo info) {
        MgrQuestionBatonFragment fragment = new MgrQuestionBatonFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_INFO", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mgr_question_choice;
    }

    @Override
    public void initViews() {
        QuestionInfo info = getArguments().getParcelable("KEY_INFO");
        showQuestion(info);
    }

    public void showQuestion(QuestionInfo info) {
        // whoIsAnswer is one-based and the group title lookup is zero-based, so a value of 1 reads
        // title index 0.
        mTvAnswerGroup.setText(ScriptPlayer.getInstance().getGroupTitle(info.getWhoIsAnswer() - 1) + "正在答题");

        BatonQuestionInfo question = info.getQuestionInfo();
        mTvQuestion.setText(question.getQuestion());
        mTvA.setText("A.  " + question.getOption_A());
        mTvB.setText("B.  " + question.getOption_B());
        mTvC.setText("C.  " + question.getOption_C());
        mTvD.setText("D.  " + question.getOption_D());

        // All marks are hidden first, so reusing the views for a new question clears the previous
        // answer's mark.
        mIvA.setVisibility(View.INVISIBLE);
        mIvB.setVisibility(View.INVISIBLE);
        mIvC.setVisibility(View.INVISIBLE);
        mIvD.setVisibility(View.INVISIBLE);
        // Only the exact strings A to D show a mark, and any other value leaves all four hidden. A
        // null answer throws, because a switch on a String calls hashCode.
        switch (question.getAnswerStr()) {
            case "A":
                mIvA.setVisibility(View.VISIBLE);
                break;
            case "B":
                mIvB.setVisibility(View.VISIBLE);
                break;
            case "C":
                mIvC.setVisibility(View.VISIBLE);
                break;
            case "D":
                mIvD.setVisibility(View.VISIBLE);
                break;
        }
    }
}
