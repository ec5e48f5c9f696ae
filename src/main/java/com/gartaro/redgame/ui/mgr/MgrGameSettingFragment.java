/*
 * Runs the manager's game setup screen: its buttons open other screens, clear scores, or pick a
 * game model, and picking a model starts a chain of requests. The chain goes loadGroups, then
 * loadLinks, then checkActivityStatus, then submitModelDone, and each step starts the next only on
 * success. The last step replaces this screen with MgrGameRoomFragment. Group and link lists are
 * stored in the ScriptPlayer singleton, which ensureGroupCount and createGroups read back. Every
 * request runs on the io scheduler, delivers on the main thread and is disposed when the fragment
 * reaches ON_DESTROY.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.OnClick;

import com.blankj.utilcode.util.DeviceUtils;
import com.gartaro.entity.gson.ActStatusInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.GroupInfo;
import com.gartaro.entity.gson.LinkInfo;
import com.gartaro.http.observer.BaseListObserver;
import com.gartaro.http.observer.BaseListTotalObserver;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import com.app.util.ToastUtil;
import com.app.base.BaseFragment;
import app.dialog.ModeSelectDialog;
import com.app.dialog.ConfirmDialog;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;
import app.socket.ScoreCache;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;
import app.common.json.GroupSelection;
import app.common.json.RequestParams;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MgrGameSettingFragment extends BaseFragment {
    /**
     * Game model sent to both status endpoints and to MgrGameRoomFragment. It starts at 1 and is
     * replaced only by the mode picker's choice.
     */
    public int model = 1;

    @Override
    public int getLayoutId() {
        return 2131427408;
    }

    /**
     * Confirm-dialog callback. The View argument is ignored and the clear request is sent at once.
     */
    private void onClearScoresConfirmed(View view) {
        clearScores();
    }

    /**
     * The mode is stored before loadGroups(false) because checkActivityStatus and submitModelDone
     * read this field later in the same chain. The non-silent load is the only path that continues
     * to loadLinks.
     */
    private void onModelSelected(int mode) {
        model = mode;
        loadGroups(false);
    }

    @OnClick
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The link and scan cases cast activity to
        // MainActivity, so those buttons need this fragment to be hosted there.
        switch (view.getId()) {
            case R.id.mgr_game_act:
                activity.addFragment(new MgrGameActSettingFragment());
                break;
            case R.id.mgr_game_clear_scores: {
                // Clearing is not immediate: the dialog asks about clearing the order's existing
                // scores and is given onClearScoresConfirmed as a callback, with null for the
                // other one.
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setContent("立即清空该订单已有的得分信息？",
                        "取消",
                        "确定",
                        this::onClearScoresConfirmed,
                        null);
                confirmDialog.show();
                break;
            }
            case R.id.mgr_game_model:
                showModelPicker();
                break;
            case R.id.mgr_game_link:
                ((MainActivity) activity).showDeviceBindDialog();
                break;
            case R.id.mgr_game_scan:
                ((MainActivity) activity).requestScanPermission();
                break;
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The first display loads silently: groups are cached and topped up to five, but the link
        // and status steps wait until a model is picked.
        loadGroups(true);
    }

    @Override
    public void initViews() {

    }

    /**
     * Posts the full group list back to the server. Every group already cached in ScriptPlayer
     * goes first, with its ids, title and is_del flag, followed by groupNum new groups with zero
     * ids and is_del 0. groupNum must lie between 0 and 5, or subList throws.
     */
    public final void createGroups(int groupNum){
        List<String> groupTitle = new ArrayList<>();
        String[] tabName = {"第一组","第二组","第三组","第四组","观众"};
        for (int i = 0; i < tabName.length; i++) {
            groupTitle.add(tabName[i]);
        }
        // Keeps the last groupNum titles. For example, groupNum 2 gives subList(3, 5), the
        // fourth-group title and the audience title, so new groups are named from the end of the
        // array.
        groupTitle = groupTitle.subList(5-groupNum, 5);//初始化的分组
        RequestParams param = new RequestParams();
        GroupSelection array = new GroupSelection();
        List<GroupInfo> groupInfos = ScriptPlayer.getInstance().getGroupInfos();
        if (groupInfos != null) {
            for (GroupInfo groupInfo : groupInfos) {
                RequestParams itemParams = new RequestParams();
                itemParams.put("father_id", groupInfo.getFather_id());
                itemParams.put("order_people_group_id", groupInfo.getOrder_people_group_id());
                itemParams.put("title", groupInfo.getTitle());
                itemParams.put("is_del", groupInfo.getIs_del());
                array.add(itemParams);
            }
        }
        // New entry i takes groupTitle.get(i), so the trimmed titles are used in order.
        for(int i = 0; i < groupNum; i++) {
            RequestParams params = new RequestParams();
            params.put("father_id", 0);
            params.put("order_people_group_id", 0);
            params.put("title", groupTitle.get(i));
            params.put("is_del", 0);
            array.add(params);
        }
        param.put("infos",array);
        HttpClient.getInstance()
                .postList("http://192.168.1.119:9501/party_ipas/activity/groups", param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(2, 1000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override public void onStart() {}
                    @Override public void onFinish() {}
                    @Override public void onSuccess(EmptyData emptyData) {
                        // On success the groups are reloaded silently, so the cache picks up the
                        // entries the server now holds.
                        loadGroups(true);
                    }
                    @Override public void onFail(String code, String message) {
                        ToastUtil.show(message);
                    }
                    @Override public void onException(Throwable exception) {
                        ToastUtil.show("创建分组失败，请稍后再试");
                    }
                });
    }

    // Creates the missing groups so that there are five in total.
    public final void ensureGroupCount() {
        List<GroupInfo> groupInfos = ScriptPlayer.getInstance().getGroupInfos();
        // A null cache counts as zero groups, so five are created. With three cached, groupNum
        // becomes 2 and createGroups adds two.
        int groupNum = 5;
        if (groupInfos != null) {
            // With five or more groups already cached, no request is sent.
            if (groupInfos.size() >= 5) {
                return;
            }
            groupNum = 5 - groupInfos.size();
        }
        createGroups(groupNum);
    }

    // When silent, neither the loading indicator nor error toasts are shown.
    public final void loadGroups(boolean silent){
        // On success the fetched list replaces the ScriptPlayer cache,
        // MainActivity.uploadGroupNames runs, and any missing groups are created.
        HttpClient.getInstance()
                .getList("http://192.168.1.119:9501/party_ipas/activity/groups")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListTotalObserver<GroupInfo>() {
                    @Override public void onStart() {
                        if (!silent) {
                            showLoading();
                        }
                    }
                    // onFinish leaves the indicator up. On the non-silent success path a later
                    // step in the chain hides it.
                    @Override public void onFinish() {}
                    @Override
                    public void onSuccess(List<GroupInfo> groupInfos, int total) {
                        ScriptPlayer.getInstance().setGroupInfos(groupInfos);
                        MainActivity.uploadGroupNames();
                        ensureGroupCount();
                        // Only a non-silent call goes on to the link step, so a silent reload from
                        // createGroups never moves the chain forward.
                        if (!silent) {
                            loadLinks();
                        }
                    }
                    @Override public void onFail(String code, String message) {
                        if (!silent) {
                            ToastUtil.show(message);
                            hideLoading();
                        }
                    }
                    @Override public void onException(Throwable exception) {
                        if (!silent) {
                            ToastUtil.show("获取分组失败，请稍后再试");
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * Second step of the chain, reached only from a non-silent loadGroups, so the loading
     * indicator is still showing. Failures hide it here; success stores the links in ScriptPlayer
     * and moves on to the status check.
     */
    public final void loadLinks(){
        HttpClient.getInstance()
                .get("http://192.168.1.119:9501/party_ipas/activity/link/list")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListObserver<LinkInfo>() {
                    @Override public void onStart() {}
                    @Override public void onFinish() {}
                    @Override
                    public void onSuccess(List<LinkInfo> linkInfos) {
                        ScriptPlayer.getInstance().setLinks(linkInfos);
                        checkActivityStatus();
                    }
                    @Override public void onFail(String code, String message) {
                        ToastUtil.show(message);
                        hideLoading();
                    }
                    @Override public void onException(Throwable exception) {
                        ToastUtil.show("获取环节失败，请稍后再试");
                        hideLoading();
                    }
                });
    }

    /**
     * Queries the activity status for the current model. A progress of 2 ends the chain with the
     * server's message and hides the indicator; any other value goes on to submitModelDone.
     */
    public void checkActivityStatus() {
        HttpClient.getInstance()
                .getWithParam("http://192.168.1.119:9501/party_ipas/activity/statu/model", model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ActStatusInfo>() {
                    @Override public void onStart() {}
                    @Override public void onFinish() {}
                    @Override
                    public void onSuccess(ActStatusInfo actStatusInfo) {
                        if (actStatusInfo.getProgress() == 2) {
                            ToastUtil.show(actStatusInfo.getMsg());
                            hideLoading();
                        } else {
                            submitModelDone();
                        }
                    }
                    @Override public void onFail(String code, String message) {
                        ToastUtil.show(message);
                        hideLoading();
                    }
                    @Override public void onException(Throwable exception) {
                        ToastUtil.show("更新活动状态失败，请稍后再试");
                        hideLoading();
                    }
                });
    }

    /**
     * Reports the current model with progress 1 and the value from DeviceUtils.getMacAddress().
     * This is the only step in the chain that hides the indicator in onFinish, so it is hidden
     * whatever the outcome.
     */
    public final void submitModelDone() {
        RequestParams params = new RequestParams();
        params.put("model", model);
        params.put("progress", 1);
        params.put("mac", DeviceUtils.getMacAddress());
        HttpClient.getInstance()
                .put("http://192.168.1.119:9501/party_ipas/activity/statu/done_model", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ActStatusInfo>() {
                    @Override public void onStart() {}
                    @Override public void onFinish() {
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(ActStatusInfo actStatusInfo) {
                        // A progress of 2 only shows the server's message and keeps this screen.
                        if (actStatusInfo.getProgress() == 2) {
                            ToastUtil.show(actStatusInfo.getMsg());
                        } else {
                            // Any other progress opens the room screen, built from the model and
                            // the sid returned by the server.
                            replaceFragment(MgrGameRoomFragment.newInstance(model, actStatusInfo.getSid()), false);
                        }
                    }
                    @Override public void onFail(String code, String message) {
                        ToastUtil.show(message);
                    }
                    @Override public void onException(Throwable exception) {
                        ToastUtil.show("更新活动状态失败，请稍后再试");
                    }
                });
    }

    /**
     * Clears scores for the current login: hallId comes from SocketManager's login order and
     * orderId from ScoreCache's login order key. Unlike the chain above, this request shows and
     * hides its own loading indicator.
     */
    public final void clearScores() {
        RequestParams params = new RequestParams();
        params.put("hallId", SocketManager.getInstance().getLoginOrder());
        params.put("orderId", ScoreCache.getInstance().getLoginOrderKey());
        HttpClient.getInstance()
                .post("http://192.168.1.42:5080/scores/clear", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override public void onStart() {
                        showLoading();
                    }
                    @Override public void onFinish() {
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(EmptyData emptyData) {
                        ToastUtil.show("清空成功");
                    }
                    @Override public void onFail(String code, String message) {
                        ToastUtil.show(message);
                    }
                    @Override public void onException(Throwable exception) {
                        ToastUtil.show("网络异常，请重试");
                    }
                });
    }

    /**
     * The chosen mode reaches onModelSelected, which starts the setup chain.
     */
    public final void showModelPicker() {
        ModeSelectDialog modeSelectDialog = new ModeSelectDialog(activity);
        modeSelectDialog.setListener(this::onModelSelected);
        modeSelectDialog.show();
    }
}
