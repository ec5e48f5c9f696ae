/*
 * Loads the activity's groups, stores them in ScriptPlayer and builds one row per group with an
 * editable title and an enable box. Saving reads each row back by position and posts the whole
 * list; on success it loads again with uploadNames set, so MainActivity.uploadGroupNames runs only
 * after a save and a fresh load both succeed. groupInfos and the children of mLlGroups are the
 * shared state, and they must stay in the same order.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import app.common.json.GroupSelection;
import app.common.json.RequestParams;
import app.socket.ScriptPlayer;
import com.app.base.BaseFragment;
import com.app.http.HttpClient;
import com.app.util.ToastUtil;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.GroupInfo;
import com.gartaro.http.observer.BaseListTotalObserver;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Last tab of the activity settings: each group's title and whether it takes part. Saved through
 * the groups endpoint that MgrGameSettingFragment uses; the names then go up to the game server.
 */
public class MgrGroupSettingFragment extends BaseFragment {

    /**
     * One address serves both the list fetch (getList) and the save (postList).
     */
    private static final String GROUPS_URL = "http://192.168.1.119:9501/party_ipas/activity/groups";

    @BindView(R.id.ll_groups)
    public LinearLayout mLlGroups;

    /**
     * Index i here matches child i of mLlGroups; showGroups refills both together.
     */
    private final List<GroupInfo> groupInfos = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mgr_group_setting;
    }

    @Override
    public void initViews() {
        // The first load only shows the groups; names are uploaded only from the reload after a
        // save.
        loadGroups(false);
    }

    @OnClick({R.id.btn_save})
    public void onClick(View view) {
        saveGroups();
    }

    /** Loads the groups into ScriptPlayer and the rows; after a save the names are uploaded too. */
    public final void loadGroups(boolean uploadNames) {
        HttpClient.getInstance()
                .getList(GROUPS_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListTotalObserver<GroupInfo>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(List<GroupInfo> data, int total) {
                        // ScriptPlayer receives the list before the optional upload and before the
                        // rows are rebuilt, even when data is null.
                        ScriptPlayer.getInstance().setGroupInfos(data);
                        if (uploadNames) {
                            MainActivity.uploadGroupNames();
                        }
                        showGroups(data);
                    }

                    @Override
                    public void onFail(String code, String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("获取分组失败，请稍后再试");
                    }
                });
    }

    private void showGroups(List<GroupInfo> data) {
        // Both are cleared first so a reload never leaves stale rows or entries, and null data
        // ends with an empty page.
        groupInfos.clear();
        mLlGroups.removeAllViews();
        if (data == null) {
            return;
        }
        groupInfos.addAll(data);
        LayoutInflater inflater = LayoutInflater.from(mLlGroups.getContext());
        for (GroupInfo groupInfo : groupInfos) {
            // attachToRoot is false so the row gets the container's layout params without being
            // added yet; addView then attaches it once.
            View row = inflater.inflate(R.layout.item_group_setting, mLlGroups, false);
            ((EditText) row.findViewById(R.id.et_title)).setText(groupInfo.getTitle());
            ((CheckBox) row.findViewById(R.id.cb_enable)).setChecked(groupInfo.isEnable());
            mLlGroups.addView(row);
        }
    }

    public final void saveGroups() {
        GroupSelection array = new GroupSelection();
        // Example: with two groups, rows 0 and 1 become two items in order; a row whose box is
        // unchecked sends is_del 1, a checked one is_del 0.
        for (int i = 0; i < groupInfos.size(); i++) {
            GroupInfo groupInfo = groupInfos.get(i);
            // Holds only while mLlGroups contains exactly the rows showGroups added, in the same
            // order as groupInfos.
            View row = mLlGroups.getChildAt(i);
            RequestParams itemParams = new RequestParams();
            // The two ids come unchanged from the loaded group; only the title and is_del are read
            // from the row.
            itemParams.put("father_id", groupInfo.getFather_id());
            itemParams.put("order_people_group_id", groupInfo.getOrder_people_group_id());
            itemParams.put("title", ((EditText) row.findViewById(R.id.et_title)).getText().toString());
            itemParams.put("is_del", ((CheckBox) row.findViewById(R.id.cb_enable)).isChecked() ? 0 : 1);
            array.add(itemParams);
        }
        RequestParams param = new RequestParams();
        // All items go under infos in one request, so the whole list is saved at once.
        param.put("infos", array);
        HttpClient.getInstance()
                .postList(GROUPS_URL, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData data) {
                        ToastUtil.show("保存成功");
                        // The reload stores the server's list in ScriptPlayer, then uploads the
                        // names, then rebuilds the rows.
                        loadGroups(true);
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
