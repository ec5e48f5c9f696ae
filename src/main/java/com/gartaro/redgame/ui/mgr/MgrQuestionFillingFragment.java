/*
 * Displays a question's text, its four options labelled A to D, and a mark beside the correct one,
 * reading every value directly from QuestionInfo. The info is passed through the fragment
 * arguments from newInstance to initViews. showQuestion is public, so the same views can be reused
 * for a later question.
 */
package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gartaro.entity.gson.QuestionInfo;
import com.gartaro.redgame.R;
import com.app.base.BaseFragment;

public class MgrQuestionFillingFragment extends BaseFragment {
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

    /**
     * Creating the fragment any other way leaves the arguments null, and initViews would then fail
     * when reading KEY_INFO.
     */
    public static MgrQuestionFillingFragment newInstance(QuestionInfo info) {
        MgrQuestionFillingFragment fragment = new MgrQuestionFillingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_INFO", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Uses the choice layout, so the same view ids resolve for the question and option rows.
        return R.layout.fragment_mgr_question_choice;
    }

    @Override
    public void initViews() {
        QuestionInfo info = getArguments().getParcelable("KEY_INFO");
        showQuestion(info);
    }

    public void showQuestion(QuestionInfo info) {
        mTvQuestion.setText(info.getQuestion());
        mTvA.setText("A.  " + info.getOption_A());
        mTvB.setText("B.  " + info.getOption_B());
        mTvC.setText("C.  " + info.getOption_C());
        mTvD.setText("D.  " + info.getOption_D());

        // Clearing all four marks before showing one stops a previous question's mark from staying
        // visible when showQuestion is called again.
        mIvA.setVisibility(View.INVISIBLE);
        mIvB.setVisibility(View.INVISIBLE);
        mIvC.setVisibility(View.INVISIBLE);
        mIvD.setVisibility(View.INVISIBLE);
        // Matching is exact and case-sensitive: an answer of "a" or "AB" shows no mark, and a null
        // answer throws.
        switch (info.getAnswer()) {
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
