/*
 * Connects UserHitFragment to its layout. The required btn_hit view is cast to AppCompatButton and
 * assigned to mBtnStart. Its clicks pass through a debouncing listener to the fragment's onClick,
 * which checks the id and the ready flag.
 */
package com.gartaro.redgame.ui.user;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class UserHitFragment_ViewBinding implements Unbinder {

    public UserHitFragment_ViewBinding(UserHitFragment target, View source) {
        // findRequiredView fails with the quoted field description if the layout lacks btn_hit.
        View buttonView = Utils.findRequiredView(source, R.id.btn_hit, "field 'mBtnStart' and method 'onClick'");
        target.mBtnStart = Utils.castView(buttonView, R.id.btn_hit, "field 'mBtnStart'", AppCompatButton.class);
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
    }

}
