/*
 * ButterKnife binding that looks up rv_game in the inflated view and assigns it to mRvGame,
 * throwing if the view is missing or of another type; unbind releases nothing.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class RoomFreeFragment_ViewBinding implements Unbinder {

  public RoomFreeFragment_ViewBinding(RoomFreeFragment target, View source) {
    target.mRvGame = Utils.findRequiredViewAsType(source, R.id.rv_game, "field 'mRvGame'", RecyclerView.class);
  }
 
  @Override 
  public void unbind() {

  }

}
