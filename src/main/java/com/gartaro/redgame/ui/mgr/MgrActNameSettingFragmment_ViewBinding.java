/*
 * Sets MgrActNameSettingFragmment's mEtName from the layout and routes taps on the save button to
 * its onClick, which saves the name; lookups throw when an id is missing or mEtName's view is not
 * an EditText.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrActNameSettingFragmment_ViewBinding implements Unbinder {

  public MgrActNameSettingFragmment_ViewBinding(final MgrActNameSettingFragmment target, View source) {
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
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
