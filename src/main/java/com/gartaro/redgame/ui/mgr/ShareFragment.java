/*
 * Fragment showing the share layout whose only behaviour is closing: a tap on iv_close calls
 * pop().
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;

import butterknife.OnClick;

import com.gartaro.redgame.R;

import com.app.base.BaseFragment;

public class ShareFragment extends BaseFragment {

    @OnClick({R.id.iv_close})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            pop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    public void initViews() {

    }

}
