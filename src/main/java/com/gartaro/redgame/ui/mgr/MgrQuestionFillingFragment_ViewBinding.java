/*
 * Assigns MgrQuestionFillingFragment's nine fields from the inflated layout by id: the question
 * text, four option texts and four answer marks. The required, type-checked lookups throw on a
 * missing id or the wrong view class, so layout mismatches show up when the view is bound. No
 * click listeners are attached.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrQuestionFillingFragment_ViewBinding implements Unbinder {
  public MgrQuestionFillingFragment_ViewBinding(MgrQuestionFillingFragment target, View source) {

    target.mTvQuestion = Utils.findRequiredViewAsType(source, R.id.tvQuestion, "field 'mTvQuestion'", TextView.class);
    target.mTvA = Utils.findRequiredViewAsType(source, R.id.tvA, "field 'mTvA'", TextView.class);
    target.mTvB = Utils.findRequiredViewAsType(source, R.id.tvB, "field 'mTvB'", TextView.class);
    target.mTvC = Utils.findRequiredViewAsType(source, R.id.tvC, "field 'mTvC'", TextView.class);
    target.mTvD = Utils.findRequiredViewAsType(source, R.id.tvD, "field 'mTvD'", TextView.class);
    target.mIvA = Utils.findRequiredViewAsType(source, R.id.ivA, "field 'mIvA'", ImageView.class);
    target.mIvB = Utils.findRequiredViewAsType(source, R.id.ivB, "field 'mIvB'", ImageView.class);
    target.mIvC = Utils.findRequiredViewAsType(source, R.id.ivC, "field 'mIvC'", ImageView.class);
    target.mIvD = Utils.findRequiredViewAsType(source, R.id.ivD, "field 'mIvD'", ImageView.class);
  }

  @Override
  public void unbind() {

  }
}
