/*
 * Runs the manager login screen: the user types or scans an order number, which is encrypted and
 * posted to a login endpoint, and on success the order and login data are stored and the screen is
 * replaced by MainFragment. Each initViews zeroes cached scores, clears the login session,
 * prefills the last successful order and reports the app version once per version change. In
 * device mode (AppConfig.deviceMode) login also needs a stored BindInfo, sends l_id instead of the
 * MAC address, and may start a countdown that lowers a stored validity period and switches to
 * ActivateFragment when it runs out. The countdown runs on a Timer thread, posts its UI work to
 * the main looper and is stopped in onDestroyView.
 */
package com.gartaro.redgame.ui.mgr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gartaro.entity.gson.ActivateResult;
import com.gartaro.entity.gson.BindInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.LoginInfo;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.App;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.CustomCaptureActivity;
import com.gartaro.redgame.ui.MainActivity;
import com.gartaro.redgame.ui.user.UserLoginFragment;
import com.app.base.BaseFragment;
import com.app.config.AppConfig;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.MessageDialog;
import app.socket.LoginSession;
import app.socket.ScoreCache;
import app.socket.SocketManager;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;
import com.core.ui.main.fragment.MainFragment;
import com.app.util.ActivateManager;
import com.app.util.CryptoUtil;
import com.app.util.WindowUtil;
import app.common.json.RequestParams;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MgrLoginFragment extends BaseFragment {

    /**
     * Filled in by MgrLoginFragment_ViewBinding; the title, login button and share link form the
     * landing state that setLoginPanelVisible swaps with the mLlLogin form.
     */
    @BindView(R.id.tv_title)
    public View mTvTitle;
    @BindView(R.id.tv_share)
    public TextView mTvShare;
    @BindView(R.id.btn_login)
    public View mBtnLogin;
    @BindView(R.id.ll_login)
    public View mLlLogin;
    @BindView(R.id.et_order)
    public EditText mEtOrder;

    /**
     * Created together by startActivationTimer and cleared together by stopTimer; both null means
     * no countdown is running.
     */
    public TimerTask timerTask;
    public Timer timer;

    /**
     * A single handler serves all six clickable views, dispatched by view id; the binding class
     * wraps each listener so rapid repeat taps are debounced.
     */
    @OnClick({R.id.iv_switch, R.id.iv_scan, R.id.btn_login, R.id.btn_back, R.id.tv_share, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                addFragment(new ShareFragment());
                break;
            case R.id.btn_login:
                setLoginPanelVisible(true);
                break;
            // Before the fragment is replaced, MainActivity's logged-in flag, help layout and bind
            // text are reset.
            case R.id.iv_switch:
                ((MainActivity) activity).setLoggedIn(false);
                ((MainActivity) activity).hideHelpLayout();
                ((MainActivity) activity).setBindText("");
                replaceFragment(new UserLoginFragment(), false);
                break;
            case R.id.iv_scan:
                requestScanPermission();
                break;
            case R.id.btn_back:
                setLoginPanelVisible(false);
                break;
            case R.id.btn_submit:
                onLoginClick();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_mgr;
    }

    @Override
    public void initViews() {
        // The screen starts from a logged-out state: cached scores are zeroed and the session is
        // cleared before anything else runs.
        ScoreCache.getInstance().setScores(0, 0, 0, 0);
        LoginSession.getInstance().logout();

        mTvShare.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvShare.getPaint().setAntiAlias(true);

        // Prefills the last order that logged in; loginByOrder writes this key only in onSuccess,
        // so a failed attempt never replaces it.
        String order = MMKV.defaultMMKV().getString("LOGIN_ORDER", "");
        mEtOrder.setText(order);

        uploadAppInfo();
        WindowUtil.setKeepScreenOn(activity, true);

        // 远程模式：申请存储权限后检查激活状态
        if (AppConfig.deviceMode) {
            ((MainActivity) activity).updateSettingIcon();
            // The subscription is disposed at ON_DESTROY, and onActivationChecked does not read
            // the granted flag, so the activation check runs whether or not storage access was
            // given.
            new RxPermissions(this)
                    .request(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                    .to(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(granted -> onActivationChecked(granted));
        }

        // 更新悬浮设置图标显示状态
        ((MainActivity) activity).updateSettingIcon();
    }

    private void onActivationChecked(Boolean granted) {
        // A missing result is treated like type 819: both start the countdown, and for a null
        // result it ends on the first tick, 10 seconds later.
        ActivateResult result = ActivateManager.getActivateResult();
        // 没有激活信息或处于试用状态时开始计时
        if (result == null || result.getActivateType() == 819) {
            startActivationTimer();
        }
    }

    public final void requestScanPermission() {
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .to(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(granted -> onCameraPermissionResult(granted));
    }

    private void onCameraPermissionResult(Boolean granted) {
        if (granted) {
            // 2184 is the request code that onActivityResult matches to pick out the scan result.
            startActivityForResult(
                    new Intent(activity, CustomCaptureActivity.class), 2184);
        } else {
            ToastUtils.showShort("\u4f60\u672a\u6388\u4e88\u626b\u7801\u6743\u9650");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2184) {
            if (data != null) {
                String order = data.getStringExtra(CustomCaptureActivity.EXTRA_RESULT);
                // Scanned text is trimmed, whereas typed input is sent by onLoginClick exactly as
                // entered.
                mEtOrder.setText(order.trim());
            }
        }
    }

    public final void onLoginClick() {
        // In device mode login stops until a BindInfo is stored; checkBindInfo shows the
        // configuration dialog itself, so nothing more is needed here.
        if (AppConfig.deviceMode && !checkBindInfo()) {
            return;
        }

        String order = mEtOrder.getText().toString();
        // Only an empty field is rejected; input made only of spaces still goes to the server.
        if (TextUtils.isEmpty(order)) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u8ba2\u5355\u53f7");
            return;
        }

        loginByOrder(order);
    }

    public final void loginByOrder(String order) {
        try {
            JSONObject body = new JSONObject();
            // Endpoint and device identifier depend on the mode: device mode sends the app's l_id
            // to one path, otherwise the MAC address goes to the other.
            String url = "http://login.example:9501/party_ipas/tkn_ncx";
            if (AppConfig.deviceMode) {
                body.put("l_id", App.getInstance().getLid());
                url = "http://login.example:9501/party_ipas/tkn";
            } else {
                body.put("mac", DeviceUtils.getMacAddress());
            }
            body.put("order_number", order);
            String json = body.toString();
            RequestParams params = new RequestParams();
            // The whole JSON body is encrypted with the key file and sent as the single content
            // parameter.
            params.put("content", CryptoUtil.encrypt("rsa_token_key.pem", "KEY_PASSWORD_PLACEHOLDER", json));
            // Runs the request on the io scheduler with callbacks on the main thread, and disposes
            // it when the fragment reaches ON_DESTROY.
            HttpClient.getInstance().postTo(url, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<LoginInfo>() {

                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(LoginInfo info) {
                            MMKV.defaultMMKV().putString("LOGIN_ORDER", order);
                            LoginSession.getInstance().saveLoginInfo(info);

                            activity.replaceFragment(new MainFragment(), false);
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onException(Throwable e) {
                            ToastUtils.showShort("\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }

                        @Override
                        public void onFail(String code, String message) {
                            ToastUtils.showShort(message);
                        }

                    });
        } catch (JSONException e) {
            // On a JSON error no request is sent and the user sees no message.
            e.printStackTrace();
        }
    }

    public final boolean checkBindInfo() {
        // Returns true only when a BindInfo is stored under BIND_INFO; otherwise it shows the
        // dialog and returns false, and callers simply stop.
        BindInfo bindInfo = MMKV.defaultMMKV().decodeParcelable("BIND_INFO", BindInfo.class);
        if (bindInfo == null) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            // The first callback given to the dialog opens DevConfigFragment; the second is null.
            dialog.setContent("\u8bbe\u5907\u672a\u5173\u8054\u653e\u6620\u5385\uff0c\u8bf7\u914d\u7f6e",
                    "\u7a0d\u540e\u914d\u7f6e", "\u7acb\u5373\u914d\u7f6e",
                    view -> onConfigClick(view), null);
            dialog.show();
            return false;
        }
        return true;
    }

    private void onConfigClick(View view) {
        addFragment(new DevConfigFragment());
    }

    @Override
    public void onVisible() {
        // In device mode the bind check repeats every time the screen becomes visible, so the
        // dialog shows again until a BindInfo is stored.
        super.onVisible();
        // 远程模式：检查绑定信息（未绑定时弹框）
        if (AppConfig.deviceMode) {
            checkBindInfo();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the app closes only through the dialog's
        // confirm callback.
        showExitDialog();
        return true;
    }

    public final void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContent("\u662f\u5426\u7acb\u5373\u9000\u51fa\u5e94\u7528?",
                "\u6682\u4e0d\u9000\u51fa", "\u7acb\u5373\u9000\u51fa",
                view -> onExitConfirmed(view), null);
        dialog.show();
    }

    private void onExitConfirmed(View view) {
        // The socket is disconnected before the activity finishes.
        SocketManager.getInstance().disconnect();
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping here keeps the timer thread from ticking on after the view is gone and posting
        // a dialog for a destroyed fragment.
        stopTimer();
    }

    /**
     * true shows only the order form (mLlLogin); false hides the form and shows the title, login
     * button and share link again.
     */
    public final void setLoginPanelVisible(boolean isLogin) {
        if (isLogin) {
            mTvTitle.setVisibility(View.GONE);
            mBtnLogin.setVisibility(View.GONE);
            mTvShare.setVisibility(View.GONE);
            mLlLogin.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mBtnLogin.setVisibility(View.VISIBLE);
            mTvShare.setVisibility(View.VISIBLE);
            mLlLogin.setVisibility(View.GONE);
        }
    }

    public final void startActivationTimer() {
        // 定时器，每10秒 设置一次临时有效统计值
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own thread, and the activation result is read fresh
                // on each tick.
                ActivateResult entity = ActivateManager.getActivateResult();

                // 已激活，不需要的处理
                if (entity != null && entity.getActivateType() != 819) {
                    stopTimer();
                    return;
                }

                // 没有激活信息时试用已结束
                long time = entity == null ? 0 : entity.getPeriodValidity() - 10;
                if (entity != null) {
                    entity.setPeriodValidity(time);
                    ActivateManager.saveActivateResult(entity);
                }

                // 激活过期，需要执行的处理
                // 停止计次，更改UI/做提示
                if (time <= 0) {
                    stopTimer();
                    // UI work cannot run on the Timer thread, so the dialog and fragment change
                    // are posted to the main looper; stopTimer has already prevented further
                    // ticks.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // 试用过期，更改UI逻辑
                        showTrialExpired();
                    });

                }
            }
        };
        timer = new Timer();
        // The first tick comes after 10 seconds, then one every 10 seconds, each subtracting 10
        // from the stored validity.
        timer.schedule(timerTask, 10000, 10000);
    }

    public final void stopTimer() {
        // The null checks allow repeated calls, as when a tick stops the timer and onDestroyView
        // calls stopTimer again.
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null)
            timer.cancel();
        timerTask = null;
        timer = null;
    }

    // 版本变化时上报应用信息
    public final void uploadAppInfo() {
        MMKV mmkv = MMKV.defaultMMKV();
        // APP_INFO holds the last version reported successfully; it is written only in onSuccess,
        // so each initViews tries again until an upload for the current version succeeds.
        String appVersion = mmkv.getString("APP_INFO", "");
        String version = AppUtils.getAppVersionName();
        if (appVersion.equals(version)) {
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("version", version);
            object.put("device_uuid", ActivateManager.getDeviceUuid());
            ActivateResult entity = ActivateManager.getActivateResult();
            // Without activation data the number field is sent as an empty string.
            object.put("number", entity == null ? "" : entity.getCode());
            String json = object.toString();

            RequestParams params = new RequestParams();
            params.put("content", CryptoUtil.encrypt("rsa_app_public_key.pem", "KEY_PASSWORD_PLACEHOLDER", json));

            HttpClient.getInstance().post(AppConfig.APP_INFO_URL, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryPolicy(1000, 5000))
                    .to(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<EmptyData>() {

                        // These callbacks are empty, so a failed upload leaves APP_INFO unchanged
                        // and shows nothing to the user.
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(EmptyData data) {
                            MMKV.defaultMMKV().putString("APP_INFO", version);
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onException(Throwable e) {
                        }

                        @Override
                        public void onFail(String code, String message) {
                        }
                    });
        } catch (Exception e) {
            // Any exception while building or encrypting the body skips the upload, and the
            // version stays unreported until the next initViews.
            e.printStackTrace();
        }
    }

    /**
     * In this class it is reached only from the countdown via the main looper: the dialog is
     * shown, then the socket is disconnected and the screen replaced by ActivateFragment.
     */
    public final void showTrialExpired() {
        String message = "\u8bd5\u7528\u65f6\u95f4\u5df2\u5230\uff0c\u8bf7\u6fc0\u6d3b";
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage(message, "\u77e5\u9053\u4e86", null);
        dialog.show();

        // 关闭Socket
        SocketManager.getInstance().disconnect();
        // 页面跳转到激活码界面
        activity.replaceFragment(new ActivateFragment(), false);
    }
}
