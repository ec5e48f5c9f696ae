package com.gartaro.redgame.ui.user;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class UserHitFragment_ViewBinding implements Unbinder {

    public UserHitFragment_ViewBinding(UserHitFragment UserHitFragment, View view) {
        View buttonView = Utils.findRequiredView(view, R.id.btn_hit, "field 'mBtnStart' and method 'onClick'");
        UserHitFragment.mBtnStart = Utils.castView(buttonView, R.id.btn_hit, "field 'mBtnStart'", AppCompatButton.class);
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                UserHitFragment.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
    }

}
