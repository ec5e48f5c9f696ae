/*
 * Binds the explain screen of MgrGameExplainFragment: title and explanation text, four check boxes
 * with matching ready labels, two containers, and five clickable views. Every click, whether on a
 * button held in a field or on imgBack or btnPeople, goes through the same debounced path into
 * onClick(View), so that method must branch on the view id. A missing id or a wrong view class
 * throws during construction, before listeners are attached to any views bound after it.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrGameExplainFragment_ViewBinding implements Unbinder {
  public MgrGameExplainFragment_ViewBinding(MgrGameExplainFragment target, View source) {
    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvExplainContent = Utils.findRequiredViewAsType(source, R.id.tv_explain_content, "field 'mTvExplainContent'", TextView.class);
    target.mClExplain = Utils.findRequiredViewAsType(source, R.id.cl_explain, "field 'mClExplain'", ConstraintLayout.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // The four check boxes and four ready labels are bound by position, 1 through 4, as separate
    // fields rather than an array.
    target.mCb1 = Utils.findRequiredViewAsType(source, R.id.cb_1, "field 'mCb1'", CheckBox.class);
    target.mCb2 = Utils.findRequiredViewAsType(source, R.id.cb_2, "field 'mCb2'", CheckBox.class);
    target.mCb3 = Utils.findRequiredViewAsType(source, R.id.cb_3, "field 'mCb3'", CheckBox.class);
    target.mCb4 = Utils.findRequiredViewAsType(source, R.id.cb_4, "field 'mCb4'", CheckBox.class);
    target.mTvReady1 = Utils.findRequiredViewAsType(source, R.id.tv_ready_1, "field 'mTvReady1'", TextView.class);
    target.mTvReady2 = Utils.findRequiredViewAsType(source, R.id.tv_ready_2, "field 'mTvReady2'", TextView.class);
    target.mTvReady3 = Utils.findRequiredViewAsType(source, R.id.tv_ready_3, "field 'mTvReady3'", TextView.class);
    target.mTvReady4 = Utils.findRequiredViewAsType(source, R.id.tv_ready_4, "field 'mTvReady4'", TextView.class);
    target.mClContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'mClContent'", ConstraintLayout.class);
    // btnJump, btnRebroadcast and btnContinue use camel-case ids, unlike the snake-case ids above,
    // and each lookup id must match the layout exactly.
    view = Utils.findRequiredView(source, R.id.btnJump, "field 'mBtnJump' and method 'onClick'");
    target.mBtnJump = Utils.castView(view, R.id.btnJump, "field 'mBtnJump'", AppCompatButton.class);
    // Because the debounce flag is shared, tapping btnJump and btnContinue at the same instant
    // delivers only the first tap to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRebroadcast, "field 'mBtnRebroadcast' and method 'onClick'");
    target.mBtnRebroadcast = Utils.castView(view, R.id.btnRebroadcast, "field 'mBtnRebroadcast'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'mBtnContinue' and method 'onClick'");
    target.mBtnContinue = Utils.castView(view, R.id.btnContinue, "field 'mBtnContinue'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // imgBack and btnPeople get listeners only; no field holds them, so the fragment sees them
    // only as the View passed to onClick.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPeople, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nothing is released here.
   */
  @Override
  public void unbind() {
  }
}
