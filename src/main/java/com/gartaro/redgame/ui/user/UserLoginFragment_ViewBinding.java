/*
 * Binds UserLoginFragment's views to its fields and sends every click to one handler. Each
 * required view is found in the inflated source view and cast into the matching field. btn_bind
 * and five other ids get debouncing listeners that all call the target's onClick, which must tell
 * clicks apart by view id. All of this runs once, in the constructor.
 */
package com.gartaro.redgame.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class UserLoginFragment_ViewBinding implements Unbinder {
  public UserLoginFragment_ViewBinding(UserLoginFragment target, View source) {
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.mTvTitle, "field 'mTvTitle'", TextView.class);
    View view;
    // One lookup serves both the mBtnBind field and its click listener. The description names
    // both, so a missing-view error points at each.
    view = Utils.findRequiredView(source, R.id.btn_bind, "field 'mBtnBind' and method 'onClick'");
    target.mBtnBind = Utils.castView(view, R.id.btn_bind, "field 'mBtnBind'", AppCompatButton.class);
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    // mEtNum, mTvGroup and mLlBind are only assigned. They get no listener.
    target.mEtNum = Utils.findRequiredViewAsType(source, R.id.mEtNum, "field 'mEtNum'", EditText.class);
    target.mTvGroup = Utils.findRequiredViewAsType(source, R.id.mTvGroup, "field 'mTvGroup'", TextView.class);
    target.mLlBind = Utils.findRequiredViewAsType(source, R.id.mLlBind, "field 'mLlBind'", ConstraintLayout.class);
    // tv_scan through mBtnClose have no fields. Binding throws if any of these ids is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.tv_scan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mgr, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnClose, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
  }

  @Override
  public void unbind() {
    // 构造时未保存引用，无需清理
  }
}
