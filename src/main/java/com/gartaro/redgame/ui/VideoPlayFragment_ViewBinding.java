/*
 * Sets VideoPlayFragment's mVideoView from the layout and sends taps on the close button to its
 * onClick, which pops the page; a missing id or a view that is not a VideoView throws.
 */
package com.gartaro.redgame.ui;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class VideoPlayFragment_ViewBinding implements Unbinder {

  public VideoPlayFragment_ViewBinding(final VideoPlayFragment target, View source) {
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
    Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
