package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.gartaro.redgame.R;

import u783.u620.u620;
import u783.u620.u780_2;

/**
 * Binds the label, option texts and marks, and sends clicks on the play button to onClick.
 */
public class MgrQuestionMusicFragment_ViewBinding implements Unbinder {

    public MgrQuestionMusicFragment_ViewBinding(final MgrQuestionMusicFragment target, View source) {
        target.mTvType = u780_2.ހ(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        View view;
        // The play view is looked up once and used both for the field and as the click target.
        view = u780_2.ؠ(source, R.id.iv_play, "field 'mIvPlay' and method 'onClick'");
        target.mIvPlay = u780_2.֏(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        view.setOnClickListener(new u620() {
            @Override
            public void ֏(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvA = u780_2.ހ(source, R.id.tv_a, "field 'mTvA'", TextView.class);
        target.mTvB = u780_2.ހ(source, R.id.tv_b, "field 'mTvB'", TextView.class);
        target.mTvC = u780_2.ހ(source, R.id.tv_c, "field 'mTvC'", TextView.class);
        target.mTvD = u780_2.ހ(source, R.id.tv_d, "field 'mTvD'", TextView.class);
        target.mIvA = u780_2.ހ(source, R.id.iv_a, "field 'mIvA'", ImageView.class);
        target.mIvB = u780_2.ހ(source, R.id.iv_b, "field 'mIvB'", ImageView.class);
        target.mIvC = u780_2.ހ(source, R.id.iv_c, "field 'mIvC'", ImageView.class);
        target.mIvD = u780_2.ހ(source, R.id.iv_d, "field 'mIvD'", ImageView.class);
    }
}
