package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.gartaro.redgame.R;

import u783.u620.u780_2;

/**
 * Binds the prompt, image and answer views by id.
 */
public class MgrQuestionQuickFragment_ViewBinding implements Unbinder {

    public MgrQuestionQuickFragment_ViewBinding(MgrQuestionQuickFragment target, View source) {
        target.mTvType = u780_2.ހ(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        target.mIvImg = u780_2.ހ(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
        target.mTvAnswer = u780_2.ހ(source, R.id.tv_answer, "field 'mTvAnswer'", TextView.class);
    }
}
