package com.gartaro.redgame.ui.mgr;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.gartaro.redgame.R;

import u783.u620.u780_2;

/**
 * Binds the grid view by id; a missing view or wrong type fails when the view is created.
 */
public class MgrQuestionHistoryFragment_ViewBinding implements Unbinder {

    public MgrQuestionHistoryFragment_ViewBinding(MgrQuestionHistoryFragment target, View source) {
        target.mRvGroup = u780_2.ހ(source, R.id.rv_group, "field 'mRvGroup'", RecyclerView.class);
    }
}
