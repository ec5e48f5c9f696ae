/*
 * Takes a video address through newInstance's arguments under KEY_URL, reads it back in initViews
 * and starts playback in the bound VideoView. The view field is filled by
 * VideoPlayFragment_ViewBinding and must be set before initViews runs.
 */
package com.gartaro.redgame.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.base.BaseFragment;
import com.gartaro.redgame.R;

/**
 * Plays one video (an opening animation preview) full screen; the close button pops the page.
 */
public class VideoPlayFragment extends BaseFragment {

    @BindView(R.id.video_view)
    public VideoView mVideoView;

    public static VideoPlayFragment newInstance(String url) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle args = new Bundle();
        args.putString("KEY_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_play;
    }

    @Override
    public void initViews() {
        // With no arguments, or no KEY_URL entry, the url is null and nothing is played.
        String url = getArguments() == null ? null : getArguments().getString("KEY_URL");
        if (url != null) {
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.start();
        }
    }

    @OnClick({R.id.btn_close})
    public void onClick(View view) {
        pop();
    }

    @Override
    public void onDestroyView() {
        // Playback stops before the base teardown, while the bound view is still held.
        mVideoView.stopPlayback();
        super.onDestroyView();
    }
}
