/*
 * Wires MgrOpenSettingFragment's views: each field is looked up by id in the inflated root, and
 * the retry button gets a debounced listener that calls the fragment's onClick. The required
 * lookups throw if an id is absent or the view has the wrong type.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrOpenSettingFragment_ViewBinding implements Unbinder {
  public MgrOpenSettingFragment_ViewBinding(final MgrOpenSettingFragment target, View source) {

    target.mRvOpen = Utils.findRequiredViewAsType(source, R.id.rvOpen, "field 'mRvOpen'", RecyclerView.class);
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLayoutError = Utils.findRequiredView(source, R.id.layout_error, "field 'mLayoutError'");
    // Debouncing drops further clicks until the listener re-enables itself on the main thread, so
    // a fast double tap does not start two list loads.
    Utils.findRequiredView(source, R.id.btn_retry, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
