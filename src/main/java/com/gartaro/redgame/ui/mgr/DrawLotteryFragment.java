package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;

/**
 * The lottery drawn on the big screen: the screen session panel (type 0) under the activity's
 * name, with exit and, in programme mode, the next link.
 */
public class DrawLotteryFragment extends MgrScreenSessionFragment {

    public static DrawLotteryFragment newInstance(String name) {
        DrawLotteryFragment fragment = new DrawLotteryFragment();
        Bundle args = new Bundle();
        // Type and title reach the panel only through these arguments, so building the fragment
        // any other way leaves both unset.
        args.putInt("KEY_TYPE", 0);
        args.putString("KEY_TITLE", name);
        fragment.setArguments(args);
        return fragment;
    }
}
