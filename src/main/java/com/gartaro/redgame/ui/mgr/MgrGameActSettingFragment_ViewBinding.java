/*
 * Binds the tab group and first radio button of MgrGameActSettingFragment and sends btn_close
 * clicks to its no-argument onClick, which pops the fragment.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrGameActSettingFragment_ViewBinding implements Unbinder {
  public MgrGameActSettingFragment_ViewBinding(MgrGameActSettingFragment target, View source) {
    View view;
    target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'mRgTab'", RadioGroup.class);
    target.mRb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'mRb1'", RadioButton.class);
    // The clicked view is dropped because the target's onClick takes no argument.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  /**
   * Leaves the fields and the listener in place.
   */
  @Override
  public void unbind() {
  }
}
