package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.base.BaseFragment;
import com.gartaro.redgame.R;

import app.socket.ScriptPlayer;

/**
 * Programme mode of the game room: lists the links ScriptPlayer holds and plays them in order.
 * Each tap plays the next link; the pages of the links move on from there, and past the last link
 * ScriptPlayer reports that the programme is done.
 */
public class RoomCustomFragment extends BaseFragment {

    @BindView(R.id.tv_links)
    public TextView mTvLinks;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_custom;
    }

    @Override
    public void initViews() {
        // Entering the programme mode starts the programme from its first link.
        ScriptPlayer.getInstance().setPosition(-1);
        StringBuilder text = new StringBuilder();
        // A null link list shows an empty page; getLinkCount() is only asked when getLinks() is
        // set.
        int count = ScriptPlayer.getInstance().getLinks() == null ? 0 : ScriptPlayer.getInstance().getLinkCount();
        for (int i = 0; i < count; i++) {
            // Numbering starts at 1 for display, one link per line, e.g. index 0 shows as "1. "
            // followed by its title.
            text.append(i + 1).append(". ").append(ScriptPlayer.getInstance().getLinkTitle(i)).append("\n");
        }
        mTvLinks.setText(text.toString());
    }

    @OnClick(R.id.btn_play)
    public void onClick(View view) {
        // ScriptPlayer moves on from its stored position, so after initViews set -1 the first tap
        // plays the first link.
        ScriptPlayer.getInstance().playNext(this, activity);
    }
}
