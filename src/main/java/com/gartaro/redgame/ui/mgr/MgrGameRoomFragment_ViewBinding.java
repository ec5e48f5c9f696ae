/*
 * Binds MgrGameRoomFragment's title tab group and first radio button, and sends debounced iv_close
 * clicks to its onClick(View), which swaps in MgrGameSettingFragment.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrGameRoomFragment_ViewBinding implements Unbinder {
  public MgrGameRoomFragment_ViewBinding(MgrGameRoomFragment target, View source) {
    View view;
    target.mRb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'mRb1'", RadioButton.class);
    target.mRgTitle = Utils.findRequiredViewAsType(source, R.id.rg_title, "field 'mRgTitle'", RadioGroup.class);
    // iv_close has no field, so its View reaches the target only as the click argument, which the
    // target switches on by id.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Leaves the bindings as they are.
   */
  @Override
  public void unbind() {
  }
}
