/*
 * Wires mBtnBack in UserMainFragment's layout to its onClick through a debouncing listener. No
 * field is assigned, and binding throws if mBtnBack is missing.
 */
package com.gartaro.redgame.ui.user;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class UserMainFragment_ViewBinding implements Unbinder {
  public UserMainFragment_ViewBinding(UserMainFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.mBtnBack, "method 'onClick'");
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
