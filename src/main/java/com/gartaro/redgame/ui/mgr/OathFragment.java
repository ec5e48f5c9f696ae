package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;

/**
 * The oath shown on the big screen: the screen session panel (type 0) under the oath's title,
 * with exit and, in programme mode, the next link.
 */
public class OathFragment extends MgrScreenSessionFragment {

    public static OathFragment newInstance(String title) {
        OathFragment fragment = new OathFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment re-creation. Type 0 picks the screen session panel shown
        // under this title.
        args.putInt("KEY_TYPE", 0);
        args.putString("KEY_TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }
}
