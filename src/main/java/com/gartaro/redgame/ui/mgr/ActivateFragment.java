/*
 * Reads the typed code, posts it with the device's uuid, and routes the envelope through
 * BaseObserver<ActivateResult>. onStart shows the loading indicator, onSuccess, onFail or
 * onException update the message line, and onFinish hides the indicator once the stream ends or
 * errors. Views are looked up by id in initViews rather than bound, so activate needs initViews to
 * have run first.
 */
package com.gartaro.redgame.ui.mgr;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.app.base.BaseFragment;
import com.app.http.HttpClient;
import com.app.util.ActivateManager;
import com.gartaro.entity.gson.ActivateResult;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;

import app.common.json.RequestParams;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Device activation: the code is sent to the backend's activation endpoint. A refusal is shown on
 * the page; an accepted code is stored through ActivateManager, which the first-page gate reads.
 */
public class ActivateFragment extends BaseFragment {
    public EditText mEtCode;
    public TextView mTvMsg;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activate;
    }

    @Override
    public void initViews() {
        // getView() must be non-null here, so initViews has to run after the fragment's view
        // exists.
        mEtCode = getView().findViewById(R.id.et_activate_code);
        mTvMsg = getView().findViewById(R.id.tv_activate_msg);
        getView().findViewById(R.id.btn_activate).setOnClickListener(v -> activate());
    }

    public final void activate() {
        // Trimming means a code of only spaces counts as empty and is refused before any request
        // is made.
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            mTvMsg.setText("请输入激活码");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("number", code);
        params.put("device_uuid", ActivateManager.getDeviceUuid());
        // The request runs on the io scheduler and its callbacks on the main thread; AutoDispose
        // cuts the subscription at ON_DESTROY so no callback reaches the views of a destroyed
        // fragment.
        HttpClient.getInstance()
                .post("http://192.168.1.119:9501/party_ipas/activate", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ActivateResult>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(ActivateResult data) {
                        ActivateManager.saveActivateResult(data);
                        mTvMsg.setText("激活成功");
                        // Opened from the settings menu it goes back to the page below; as the
                        // first page it makes way for the manager login.
                        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
                            pop();
                        } else {
                            replaceFragment(new MgrLoginFragment(), false);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // msg is the server's text, or an empty string when the envelope's msg is
                        // missing or null.
                        mTvMsg.setText(msg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        // Network errors and unreadable bodies alike land here.
                        mTvMsg.setText("激活失败，请稍后再试");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }
}
