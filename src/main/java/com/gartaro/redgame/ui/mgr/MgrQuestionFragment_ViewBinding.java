/*
 * Binds MgrQuestionFragment's title, four total-score texts and question-number text, plus two
 * buttons and a third view that has no field, all found by id in the inflated layout. The score
 * button, the next-question button and the exit view each get their own debounced listener. Each
 * listener forwards the clicked view to the same target.onClick, which can tell them apart by id.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrQuestionFragment_ViewBinding implements Unbinder {
  public MgrQuestionFragment_ViewBinding(final MgrQuestionFragment target, View source) {

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTotalScore1 = Utils.findRequiredViewAsType(source, R.id.tv_total_score1, "field 'mTvTotalScore1'", TextView.class);
    target.mTvTotalScore2 = Utils.findRequiredViewAsType(source, R.id.tv_total_score2, "field 'mTvTotalScore2'", TextView.class);
    target.mTvTotalScore3 = Utils.findRequiredViewAsType(source, R.id.tv_total_score3, "field 'mTvTotalScore3'", TextView.class);
    target.mTvTotalScore4 = Utils.findRequiredViewAsType(source, R.id.tv_total_score4, "field 'mTvTotalScore4'", TextView.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    // One local is reused for both views that need a field and a listener, so each of them is
    // looked up only once.
    View view;
    // The view with id tv_warning is the one stored as mBtnScore, and castView throws if it is not
    // an AppCompatButton.
    view = Utils.findRequiredView(source, R.id.tv_warning, "field 'mBtnScore' and method 'onClick'");
    target.mBtnScore = Utils.castView(view, R.id.tv_warning, "field 'mBtnScore'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_question, "field 'mBtnNextQuestion' and method 'onClick'");
    target.mBtnNextQuestion = Utils.castView(view, R.id.btn_next_question, "field 'mBtnNextQuestion'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The exit view has no field and is looked up only to attach its listener.
    Utils.findRequiredView(source, R.id.btn_exit, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {

  }
}
