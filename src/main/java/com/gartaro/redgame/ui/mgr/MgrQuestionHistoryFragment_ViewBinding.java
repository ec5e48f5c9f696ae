/*
 * Fills MgrQuestionHistoryFragment's list field from the inflated view; unbind leaves it set.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrQuestionHistoryFragment_ViewBinding implements Unbinder {

    public MgrQuestionHistoryFragment_ViewBinding(MgrQuestionHistoryFragment target, View source) {
        // ButterKnife's findRequiredViewAsType throws if the layout lacks rv_group or if that view
        // is not a RecyclerView.
        target.mRvGroup = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'mRvGroup'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
