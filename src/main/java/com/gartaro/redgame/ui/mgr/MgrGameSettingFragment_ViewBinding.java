/*
 * Attaches click listeners to the five buttons of MgrGameSettingFragment. Each listener forwards
 * to the fragment's single onClick, which tells them apart by view id. findRequiredView throws if
 * any of these ids is missing from the inflated layout. DebouncingOnClickListener drops a click
 * that comes right after another one.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;

import butterknife.Unbinder;

import com.gartaro.redgame.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MgrGameSettingFragment_ViewBinding implements Unbinder {

    public MgrGameSettingFragment_ViewBinding(final MgrGameSettingFragment target, View source) {
        View view;
        // The string names the bound method, for use in the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.mgr_game_act, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mgr_game_link, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mgr_game_scan, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mgr_game_clear_scores, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mgr_game_model, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
    }

}
