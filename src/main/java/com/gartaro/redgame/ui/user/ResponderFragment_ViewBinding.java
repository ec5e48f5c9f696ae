package com.gartaro.redgame.ui.user;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class ResponderFragment_ViewBinding implements Unbinder {
    public ResponderFragment_ViewBinding(ResponderFragment ResponderFragment, View view) {
        View buttonView = Utils.findRequiredView(view, R.id.btn_hit, "field 'mBtnStart' and method 'onClick'");
        ResponderFragment.mBtnStart = Utils.castView(buttonView, R.id.btn_hit, "field 'mBtnStart'", AppCompatButton.class);
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                ResponderFragment.onClick(view);
            }
        });
        ResponderFragment.mTvTip = Utils.findRequiredViewAsType(view, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    }

    @Override
    public void unbind() {
    }

}
