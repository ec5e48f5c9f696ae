/*
 * ButterKnife binding that routes clicks on the close icon to ShareFragment.onClick.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class ShareFragment_ViewBinding implements Unbinder {

  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive too quickly after one another, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nothing is released here, so the listener stays on the view.
   */
  @Override
  public void unbind() {
  }
}
