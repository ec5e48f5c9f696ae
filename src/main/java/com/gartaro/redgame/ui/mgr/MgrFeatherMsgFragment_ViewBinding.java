/*
 * Binds the views of MgrFeatherMsgFragment's layout into its fields and sends clicks on six views
 * to its onClick(View). The constructor does all the work in one pass over source. Each lookup
 * throws at once if the id is absent, or if a typed lookup finds the wrong class, so the layout
 * and the target's fields must stay in step. The four score buttons, the hide button and the close
 * button share one handler, which must tell them apart by the clicked view's id.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

/**
 * The class has no fields, so it holds no references after construction and unbind has nothing to
 * release.
 */
public class MgrFeatherMsgFragment_ViewBinding implements Unbinder {
  public MgrFeatherMsgFragment_ViewBinding(MgrFeatherMsgFragment target, View source) {
    View view;
    // Each description string only feeds the exception message when the view is missing or has the
    // wrong type; the field name inside it plays no part in the assignment.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTotalScore1 = Utils.findRequiredViewAsType(source, R.id.tv_total_score_1, "field 'mTvTotalScore1'", TextView.class);
    target.mTvTotalScore2 = Utils.findRequiredViewAsType(source, R.id.tv_total_score_2, "field 'mTvTotalScore2'", TextView.class);
    target.mTvTotalScore3 = Utils.findRequiredViewAsType(source, R.id.tv_total_score_3, "field 'mTvTotalScore3'", TextView.class);
    target.mTvTotalScore4 = Utils.findRequiredViewAsType(source, R.id.tv_total_score_4, "field 'mTvTotalScore4'", TextView.class);
    target.mTvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'mTvTopic'", TextView.class);
    target.mClTopic = Utils.findRequiredViewAsType(source, R.id.cl_topic, "field 'mClTopic'", ConstraintLayout.class);
    target.mTvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'mTvAnswer'", TextView.class);
    target.mLlGroup1 = Utils.findRequiredViewAsType(source, R.id.ll_group_1, "field 'mLlGroup1'", LinearLayout.class);
    target.mLlGroup2 = Utils.findRequiredViewAsType(source, R.id.ll_group_2, "field 'mLlGroup2'", LinearLayout.class);
    target.mLlGroup3 = Utils.findRequiredViewAsType(source, R.id.ll_group_3, "field 'mLlGroup3'", LinearLayout.class);
    target.mLlGroup4 = Utils.findRequiredViewAsType(source, R.id.ll_group_4, "field 'mLlGroup4'", LinearLayout.class);
    target.mClScore = Utils.findRequiredViewAsType(source, R.id.cl_score, "field 'mClScore'", ConstraintLayout.class);
    // For clickable views the raw View is fetched first so the same object can be cast into the
    // field and also receive the listener; the cast throws if the view is not an AppCompatButton.
    view = Utils.findRequiredView(source, R.id.btn_score_1, "field 'mBtnScore1' and method 'onClick'");
    target.mBtnScore1 = Utils.castView(view, R.id.btn_score_1, "field 'mBtnScore1'", AppCompatButton.class);
    // DebouncingOnClickListener drops further clicks until the main thread runs a pending reset,
    // so a fast double tap reaches onClick once. The flag is shared by all such listeners, so taps
    // on two different buttons at the same instant also collapse to one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_score_2, "field 'mBtnScore2' and method 'onClick'");
    target.mBtnScore2 = Utils.castView(view, R.id.btn_score_2, "field 'mBtnScore2'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_score_3, "field 'mBtnScore3' and method 'onClick'");
    target.mBtnScore3 = Utils.castView(view, R.id.btn_score_3, "field 'mBtnScore3'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_score_4, "field 'mBtnScore4' and method 'onClick'");
    target.mBtnScore4 = Utils.castView(view, R.id.btn_score_4, "field 'mBtnScore4'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These score and group labels are plain lookups with no listeners; the only clickable views
    // in this binding are the btn_* views.
    target.mTvScore1 = Utils.findRequiredViewAsType(source, R.id.tv_score_1, "field 'mTvScore1'", TextView.class);
    target.mTvScore2 = Utils.findRequiredViewAsType(source, R.id.tv_score_2, "field 'mTvScore2'", TextView.class);
    target.mTvScore3 = Utils.findRequiredViewAsType(source, R.id.tv_score_3, "field 'mTvScore3'", TextView.class);
    target.mTvScore4 = Utils.findRequiredViewAsType(source, R.id.tv_score_4, "field 'mTvScore4'", TextView.class);
    target.mTvGroup1 = Utils.findRequiredViewAsType(source, R.id.tv_group_1, "field 'mTvGroup1'", TextView.class);
    target.mTvGroup2 = Utils.findRequiredViewAsType(source, R.id.tv_group_2, "field 'mTvGroup2'", TextView.class);
    target.mTvGroup3 = Utils.findRequiredViewAsType(source, R.id.tv_group_3, "field 'mTvGroup3'", TextView.class);
    target.mTvGroup4 = Utils.findRequiredViewAsType(source, R.id.tv_group_4, "field 'mTvGroup4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_hide, "field 'mBtnHide' and method 'onClick'");
    target.mBtnHide = Utils.castView(view, R.id.btn_hide, "field 'mBtnHide'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btn_close gets a listener but no field, so the fragment can reach this button only through
    // the click's View argument.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Does nothing: fields stay assigned and listeners stay attached after unbind is called.
   */
  @Override
  public void unbind() {
  }
}
