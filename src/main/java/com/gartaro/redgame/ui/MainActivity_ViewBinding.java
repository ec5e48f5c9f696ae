/*
 * Wires MainActivity's views into its fields and click handlers, in the form ButterKnife bindings
 * take, all inside the constructor. Each required lookup throws when the id is missing from the
 * layout, and each cast throws when the view has another type, naming the field in the message.
 * Six views forward their taps to the one MainActivity.onClick(View), which has to tell them apart
 * by id. Two of them, the group-online and unbind views, have no field and are looked up only for
 * the tap.
 */
package com.gartaro.redgame.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;
import com.gartaro.widget.LeanTextView;

public class MainActivity_ViewBinding implements Unbinder {

    public MainActivity_ViewBinding(MainActivity target) {
        // Without an explicit root, views are looked up from the window's decor view, so the
        // activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        // One temporary holds each view that gets both a field and a listener, so the listener is
        // attached to the same object stored in the field.
        View view;
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mIvSetting' and method 'onClick'");
        target.mIvSetting = Utils.castView(view, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
        // ButterKnife's debouncing listener ignores further taps on any debounced view until a
        // re-enable step posted to the main thread has run, so a fast double tap reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvBindInfo = Utils.findRequiredViewAsType(source, R.id.tv_bind_info, "field 'mTvBindInfo'", LeanTextView.class);
        // mLine, mLlHelp, mLlStatus and mLlTrial are bound as plain View with no cast, so any view
        // type in the layout satisfies them.
        target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
        target.mRvHelp = Utils.findRequiredViewAsType(source, R.id.rv_help, "field 'mRvHelp'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_help, "field 'mTvHelp' and method 'onClick'");
        target.mTvHelp = Utils.castView(view, R.id.tv_help, "field 'mTvHelp'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLlHelp = Utils.findRequiredView(source, R.id.ll_help, "field 'mLlHelp'");
        target.mLlStatus = Utils.findRequiredView(source, R.id.ll_status, "field 'mLlStatus'");
        view = Utils.findRequiredView(source, R.id.tv_pad_status, "field 'mTvPadStatus' and method 'onClick'");
        target.mTvPadStatus = Utils.castView(view, R.id.tv_pad_status, "field 'mTvPadStatus'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_online_num, "field 'mTvOnlineNum' and method 'onClick'");
        target.mTvOnlineNum = Utils.castView(view, R.id.tv_online_num, "field 'mTvOnlineNum'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLlTrial = Utils.findRequiredView(source, R.id.ll_trial, "field 'mLlTrial'");
        target.mTvTrialType = Utils.findRequiredViewAsType(source, R.id.tv_trial_type, "field 'mTvTrialType'", TextView.class);
        target.mTvTrialTime = Utils.findRequiredViewAsType(source, R.id.tv_trial_time, "field 'mTvTrialTime'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
        target.mTvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'mTvWeather'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_group_online, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pad_unbind, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nothing is released here: fields and listeners set in the constructor stay in place after
     * unbind.
     */
    @Override
    public void unbind() {
    }
}
