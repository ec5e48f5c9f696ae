/*
 * Binds MgrLoginFragment's views through ButterKnife: the constructor looks up each id in the
 * source view, fills the five fields and gives the six clickable views a debouncing listener that
 * forwards to target.onClick. findRequiredView fails when an id is absent, so the layout must
 * contain all nine ids. unbind is empty, so fields and listeners remain set after unbinding.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

public class MgrLoginFragment_ViewBinding implements Unbinder {

    public MgrLoginFragment_ViewBinding(MgrLoginFragment target, View source) {
        target.mTvTitle = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");

        // tv_share needs both a TextView field and a click listener, so the view is looked up once
        // and then cast to TextView.
        View tvShare = Utils.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'onClick'");
        target.mTvShare = Utils.castView(tvShare, R.id.tv_share, "field 'mTvShare'",
                TextView.class);
        tvShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });

        target.mBtnLogin = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
        target.mBtnLogin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });

        target.mLlLogin = Utils.findRequiredView(source, R.id.ll_login, "field 'mLlLogin'");
        // findRequiredViewAsType also checks that the view found is an EditText.
        target.mEtOrder = Utils.findRequiredViewAsType(source, R.id.et_order, "field 'mEtOrder'", EditText.class);

        // These four views are only wired to onClick and are not kept in any field.
        View ivSwitch = Utils.findRequiredView(source, R.id.iv_switch, "method 'onClick'");
        ivSwitch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });

        View ivScan = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
        ivScan.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });

        View btnBack = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        btnBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });

        View btnSubmit = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
        btnSubmit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
    }

    @Override
    public void unbind() {
    }
}
