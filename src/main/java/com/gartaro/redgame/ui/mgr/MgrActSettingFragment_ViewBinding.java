/*
 * Connects MgrActSettingFragment to its inflated layout. It looks up each bound view, stores it in
 * the matching public field, and routes clicks on the save and retry buttons to onClick through
 * debouncing listeners. Utils.findRequiredView throws if an id is missing from the layout.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrActSettingFragment_ViewBinding implements Unbinder {
  public MgrActSettingFragment_ViewBinding(MgrActSettingFragment target, View source) {
    View view;
    target.mRvSort = Utils.findRequiredViewAsType(source, R.id.rv_sort, "field 'mRvSort'", RecyclerView.class);
    target.mRvAct = Utils.findRequiredViewAsType(source, R.id.rv_act, "field 'mRvAct'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLayoutError = Utils.findRequiredView(source, R.id.layout_error, "field 'mLayoutError'");
    // The retry button is not stored in a field. It is only looked up to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.retry, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
  }

}
