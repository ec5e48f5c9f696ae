/*
 * Fetches the default opening scene once in initViews, keeps its open_scene_id and puts its name
 * in the edit box; the save button posts that name together with the kept id. openSceneId is the
 * only state the load and the save share, so a save before a successful load sends id 0. Both
 * requests follow the envelope flow of BaseObserver, with toasts for refusals and errors.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import app.common.json.RequestParams;
import com.app.base.BaseFragment;
import com.app.http.HttpClient;
import com.app.util.ToastUtil;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * First tab of the activity settings: the activity's name, kept with the default opening scene
 * (the same open_scene record that MgrOpenSettingFragment saves). The answer of default/open_scene
 * is read as a JSON object, because DefaultOpenInfo carries no name.
 */
public class MgrActNameSettingFragmment extends BaseFragment {

    @BindView(R.id.et_name)
    public EditText mEtName;

    /**
     * Stays 0 until a load succeeds with a non-null open_scene_id.
     */
    private int openSceneId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mgr_act_name_setting;
    }

    @Override
    public void initViews() {
        loadName();
    }

    @OnClick({R.id.btn_save})
    public void onClick(View view) {
        saveName();
    }

    private void loadName() {
        HttpClient.getInstance()
                .get("http://203.0.113.10:9501/party_ipas/default/open_scene")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<JsonObject>() {
                    // The load has no start or finish work, so it runs without a loading
                    // indicator.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        // A response with no data key reaches here as null, because Gson returns
                        // null for a null element, and is ignored.
                        if (data != null) {
                            JsonElement id = data.get("open_scene_id");
                            JsonElement name = data.get("name");
                            // Example: {"open_scene_id":3,"name":"Gala"} sets openSceneId to 3 and
                            // the box to Gala; a missing or null field gives 0 or an empty box.
                            openSceneId = id == null || id.isJsonNull() ? 0 : id.getAsInt();
                            mEtName.setText(name == null || name.isJsonNull() ? "" : name.getAsString());
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("获取数据异常，请稍后再试");
                    }
                });
    }

    private void saveName() {
        RequestParams params = new RequestParams();
        // The name is sent as typed, untrimmed, and an empty name is not refused.
        params.put("name", mEtName.getText().toString());
        // Sends the id kept by loadName, so the save names the scene loaded earlier; it is 0 when
        // no load has succeeded.
        params.put("open_scene_id", openSceneId);
        HttpClient.getInstance().post("http://203.0.113.10:9501/party_ipas/activity/open_scene", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onStart() {
                        // Unlike the load, the save shows the loading indicator, and onFinish
                        // hides it once the stream ends or errors.
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData data) {
                        ToastUtil.show("保存成功");
                    }

                    @Override
                    public void onFail(String code, String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("网络异常，请重试");
                    }
                });
    }
}
