/*
 * Wires RoomCustomFragment's views when the fragment is bound. The constructor finds the link list
 * view and stores it in the fragment, then routes the play button's clicks to the fragment's
 * onClick.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

/**
 * Binds the link list and the play button of the programme mode.
 */
public class RoomCustomFragment_ViewBinding implements Unbinder {
  public RoomCustomFragment_ViewBinding(RoomCustomFragment target, View source) {
    View view;
    // findRequiredView and findRequiredViewAsType throw, quoting the given description, if the
    // layout lacks the id.
    target.mTvLinks = Utils.findRequiredViewAsType(source, R.id.tv_links, "field 'mTvLinks'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_play, "method 'onClick'");
    // The debouncing listener drops a click that comes before the previous one is handled, so a
    // quick double tap plays only one link.
    view.setOnClickListener(new DebouncingOnClickListener() {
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
