/*
 * Assigns MgrQuestionMusicFragment's ten view fields and routes play clicks to its onClick. unbind
 * clears nothing.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrQuestionMusicFragment_ViewBinding implements Unbinder {

    public MgrQuestionMusicFragment_ViewBinding(final MgrQuestionMusicFragment target, View source) {
        target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        View view;
        // The play view is looked up once because it serves both as the mIvPlay field and as the
        // click source.
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onClick'");
        target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        // ButterKnife's DebouncingOnClickListener ignores further clicks that arrive before the
        // current one has been handled, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Each lookup throws if its id is missing from the layout or the view has the wrong type.
        target.mTvA = Utils.findRequiredViewAsType(source, R.id.tv_a, "field 'mTvA'", TextView.class);
        target.mTvB = Utils.findRequiredViewAsType(source, R.id.tv_b, "field 'mTvB'", TextView.class);
        target.mTvC = Utils.findRequiredViewAsType(source, R.id.tv_c, "field 'mTvC'", TextView.class);
        target.mTvD = Utils.findRequiredViewAsType(source, R.id.tv_d, "field 'mTvD'", TextView.class);
        target.mIvA = Utils.findRequiredViewAsType(source, R.id.iv_a, "field 'mIvA'", ImageView.class);
        target.mIvB = Utils.findRequiredViewAsType(source, R.id.iv_b, "field 'mIvB'", ImageView.class);
        target.mIvC = Utils.findRequiredViewAsType(source, R.id.iv_c, "field 'mIvC'", ImageView.class);
        target.mIvD = Utils.findRequiredViewAsType(source, R.id.iv_d, "field 'mIvD'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
