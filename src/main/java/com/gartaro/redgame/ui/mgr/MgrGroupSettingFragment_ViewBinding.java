/*
 * Sets MgrGroupSettingFragment's mLlGroups, the container its group rows are inflated into, and
 * routes taps on the save button to its onClick, which saves the groups; a missing id or wrong
 * view type throws.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrGroupSettingFragment_ViewBinding implements Unbinder {

  public MgrGroupSettingFragment_ViewBinding(final MgrGroupSettingFragment target, View source) {
    target.mLlGroups = Utils.findRequiredViewAsType(source, R.id.ll_groups, "field 'mLlGroups'", LinearLayout.class);
    Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
