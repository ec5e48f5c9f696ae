/*
 * Connects mBtnCancel and mBtnReady to UserPrepareFragment's single onClick, which tells them
 * apart by view id. Both use debouncing listeners, and neither view is stored in a field.
 */
package com.gartaro.redgame.ui.user;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class UserPrepareFragment_ViewBinding implements Unbinder {
  public UserPrepareFragment_ViewBinding(UserPrepareFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.mBtnCancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    // In onClick, ready first sends the "ready" event with the group index and name over the
    // socket, then pops the screen. Cancel only pops.
    view = Utils.findRequiredView(source, R.id.mBtnReady, "method 'onClick'");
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
