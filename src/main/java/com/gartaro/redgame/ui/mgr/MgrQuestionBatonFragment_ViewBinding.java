/*
 * Binds the question view's ten fields to views looked up by id in the inflated layout: the
 * question text, four option texts, four answer marks and the answering-group text. Each lookup is
 * required and type-checked, so a missing id or a view of another class throws during binding
 * rather than later in showQuestion.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrQuestionBatonFragment_ViewBinding implements Unbinder {
  /**
   * No listeners are attached, so binding only assigns fields.
   */
  public MgrQuestionBatonFragment_ViewBinding(MgrQuestionBatonFragment target, View source) {

    target.mTvQuestion = Utils.findRequiredViewAsType(source, R.id.tvQuestion, "field 'mTvQuestion'", TextView.class);
    target.mTvA = Utils.findRequiredViewAsType(source, R.id.tvA, "field 'mTvA'", TextView.class);
    target.mTvB = Utils.findRequiredViewAsType(source, R.id.tvB, "field 'mTvB'", TextView.class);
    target.mTvC = Utils.findRequiredViewAsType(source, R.id.tvC, "field 'mTvC'", TextView.class);
    target.mTvD = Utils.findRequiredViewAsType(source, R.id.tvD, "field 'mTvD'", TextView.class);
    target.mIvA = Utils.findRequiredViewAsType(source, R.id.ivA, "field 'mIvA'", ImageView.class);
    target.mIvB = Utils.findRequiredViewAsType(source, R.id.ivB, "field 'mIvB'", ImageView.class);
    target.mIvC = Utils.findRequiredViewAsType(source, R.id.ivC, "field 'mIvC'", ImageView.class);
    target.mIvD = Utils.findRequiredViewAsType(source, R.id.ivD, "field 'mIvD'", ImageView.class);
    target.mTvAnswerGroup = Utils.findRequiredViewAsType(source, R.id.tvAnswerGroup, "field 'mTvAnswerGroup'", TextView.class);
  }

  @Override
  public void unbind() {

  }
}
