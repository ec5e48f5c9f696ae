/*
 * Wires a ResponderFragment's views from its inflated root. The btn_hit view is stored in
 * mBtnStart as an AppCompatButton, and its clicks go to the fragment's onClick. The tv_tip
 * TextView is stored in mTvTip.
 */
package com.gartaro.redgame.ui.user;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class ResponderFragment_ViewBinding implements Unbinder {
    public ResponderFragment_ViewBinding(ResponderFragment target, View source) {
        View buttonView = Utils.findRequiredView(source, R.id.btn_hit, "field 'mBtnStart' and method 'onClick'");
        target.mBtnStart = Utils.castView(buttonView, R.id.btn_hit, "field 'mBtnStart'", AppCompatButton.class);
        // DebouncingOnClickListener filters rapid repeat clicks before passing each accepted one
        // to target.onClick.
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    }

    @Override
    public void unbind() {
    }

}
