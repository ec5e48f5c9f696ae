/*
 * Assigns the three view fields of MgrQuestionQuickFragment from the inflated view. Each lookup
 * throws if the id is missing or has the wrong type.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrQuestionQuickFragment_ViewBinding implements Unbinder {

    public MgrQuestionQuickFragment_ViewBinding(MgrQuestionQuickFragment target, View source) {
        target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
        target.mTvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'mTvAnswer'", TextView.class);
    }

    /**
     * Nothing is released, so the fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
