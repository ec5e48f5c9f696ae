/*
 * Lets a manager choose the default opening animation. It loads the scene list into a horizontal
 * RecyclerView, then asks the server for the current default, moves that scene to the front and
 * marks it selected. Tapping an item asks for confirmation and posts the new default, while
 * tapping the item's registered child view plays its video in a VideoPlayFragment. The content,
 * loading and error layouts are switched so only one shows, and the error layout's retry button
 * reruns the whole load. The default lookup starts only after a non-empty list arrives, and every
 * request delivers on the main thread and is disposed at ON_DESTROY.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.gartaro.entity.gson.DefaultOpenInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.OpenSceneInfo;
import com.gartaro.http.observer.BaseListTotalObserver;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.VideoPlayFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.app.util.ToastUtil;
import com.app.base.BaseFragment;
import com.app.dialog.ConfirmDialog;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;
import com.app.util.ImageUtils;
import com.core.ui.adapter.SceneAdapter;
import app.common.json.RequestParams;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MgrOpenSettingFragment extends BaseFragment {

    @BindView(R.id.rvOpen)
    public RecyclerView mRvOpen;

    @BindView(R.id.layout_content)
    public View mLayoutContent;
    @BindView(R.id.loadingView)
    public View mLoadingView;
    @BindView(R.id.layout_error)
    public View mLayoutError;

    /**
     * Scenes in display order. The adapter is built over this list and the main-thread callbacks
     * change it, so it is refilled in place rather than replaced.
     */
    private List<OpenSceneInfo> sceneList = new ArrayList<>();
    private SceneAdapter adapter;

    /**
     * Id of the scene treated as the current default, which the adapter uses to mark the
     * selection. It stays -2 until the default lookup or a save succeeds.
     */
    private int openSceneId = -2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mgr_open_setting;
    }

    @Override
    public void initViews() {

        // The list runs horizontally and is not reversed, so after moveSelectedToTop the default
        // scene is the leftmost item.
        mRvOpen.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new SceneAdapter(sceneList);
        // Child clicks are delivered only for view ids registered here. Taps on that child go to
        // onPlayVideoClick, and taps elsewhere on the item go to onSetDefaultClick.
        adapter.addChildClickViewIds(2131230858);
        adapter.setOnItemClickListener(this::onSetDefaultClick);
        adapter.setOnItemChildClickListener(this::onPlayVideoClick);
        mRvOpen.setAdapter(adapter);

        // The adapter and its listeners are attached before the first load, so the callbacks can
        // notify it as soon as data arrives.
        loadSceneList();
    }

    private void onSetDefaultClick(BaseQuickAdapter adapter, View view, int position) {
        showSetDefaultDialog(position);
    }

    private void onPlayVideoClick(BaseQuickAdapter adapter, View view, int position) {
        // Turns the scene's video uri into a full URL through ImageUtils and pushes a player
        // fragment on the host activity. The position indexes sceneList, which is in the same
        // order the adapter shows.
        activity.addFragment(VideoPlayFragment.newInstance(ImageUtils.getImageUrl(sceneList.get(position).getVideo_obj().getUri())));
    }

    @OnClick({R.id.btn_retry})
    public void onClick(View view) {
        // Only the retry button is bound here. It restarts from the list request, which then
        // fetches the default scene again.
        switch (view.getId()) {
            case R.id.btn_retry:
                loadSceneList();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //增加window的flag来保持屏幕始终处于唤醒状态
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onVisible() {
        // Set again here so the flag also applies when BaseFragment reports the fragment visible.
        // addFlags ORs the bit in, so repeating it changes nothing.
        super.onVisible();
        //增加window的flag来保持屏幕始终处于唤醒状态
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Fetches the scene list, retrying through RetryPolicy, and switches the layout by outcome. A
     * non-empty list shows content and starts the default lookup; an empty list, a server failure
     * or an exception shows the error layout with a toast.
     */
    private void loadSceneList() {
        HttpClient.getInstance()
                .getPagedList("http://203.0.113.10:9501/party_ipas/activity/open_scene_effects/list", 1, 100, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(2, 1000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListTotalObserver<OpenSceneInfo>() {
                    @Override
                    public void onStart() {
                        // The full-screen loading view appears only when no scenes are held yet. A
                        // reload with scenes already in the list keeps the current layout until
                        // the result arrives.
                        if (sceneList.size() == 0) {
                            showLoadingState();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(List<OpenSceneInfo> data, int total) {
                        if (data != null && data.size() != 0) {
                            // Cleared and refilled so the adapter keeps the same list object. For
                            // example, 3 scenes held and 5 returned leaves exactly the 5 new
                            // scenes.
                            sceneList.clear();
                            sceneList.addAll(data);
                            adapter.notifyDataSetChanged();

                            // Started only here, after the list is known to be non-empty, because
                            // the fallback in loadDefaultOpenScene reads sceneList.get(0).
                            loadDefaultOpenScene();

                            showContentState();
                        } else {
                            // A null or empty response is treated as an error, so the retry button
                            // is offered.
                            ToastUtil.show("暂无开场动画信息");
                            showErrorState();
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        showErrorState();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onException(Throwable e) {
                        showErrorState();
                        ToastUtil.show("获取数据异常，请稍后再试");
                    }
                });
    }

    /**
     * Asks the server for the current default scene and stores its id. On failure or exception,
     * openSceneId keeps its previous value and the list stays in server order.
     */
    private void loadDefaultOpenScene() {
        HttpClient.getInstance()
                .get("http://203.0.113.10:9501/party_ipas/default/open_scene")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(2, 1000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<DefaultOpenInfo>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(DefaultOpenInfo data) {
                        if (data != null) {
                            // When the response carries no scene info, the first scene in the list
                            // becomes the default, so a selection id is still passed to the
                            // adapter.
                            if (data.getOpen_scene_info() != null) {
                                openSceneId = data.getOpen_scene_id();
                            } else {
                                openSceneId = sceneList.get(0).getOpen_scene_id();
                            }

                            // Runs after openSceneId is assigned because it searches the list for
                            // that id.
                            moveSelectedToTop();
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {

                    }

                    @Override
                    public void onException(Throwable e) {

                    }
                });
    }

    /**
     * Moves the first scene whose id equals openSceneId to index 0 and shifts the scenes before it
     * right by one. For example, ids [5, 7, 9] with openSceneId 9 become [9, 5, 7]. With no match
     * the order is unchanged, but the id is still handed to the adapter.
     */
    private void moveSelectedToTop() {
        for (int i = 0; i < sceneList.size(); i++) {
            OpenSceneInfo scene = sceneList.get(i);
            if (scene.getOpen_scene_id() == openSceneId) {
                sceneList.remove(i);
                sceneList.add(0, scene);
                // Stops after the first match, because the list has just been shifted under the
                // loop index.
                break;
            }
        }
        adapter.setSelectedId(openSceneId);
    }

    /**
     * Posts the scene at pos as the new default. pos was captured when the dialog opened, so it
     * assumes sceneList has not been reloaded or reordered since. Unlike the two loads, this
     * request has no retryWhen, so a failure is reported once.
     */
    private void saveOpenScene(final int pos) {
        RequestParams params = new RequestParams();
        params.put("name", "");
        params.put("open_scene_id", sceneList.get(pos).getOpen_scene_id());
        HttpClient.getInstance().post("http://203.0.113.10:9501/party_ipas/activity/open_scene", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onStart() {
                        // A loading indicator covers the save and is hidden again in onFinish.
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData data) {
                        // The selection changes only after the server accepts the save, so a
                        // failed save leaves the previous default highlighted.
                        openSceneId = sceneList.get(pos).getOpen_scene_id();
                        adapter.setSelectedId(openSceneId);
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

    /**
     * Only the confirm button calls saveOpenScene. The cancel action is null, so cancelling just
     * closes the dialog.
     */
    private void showSetDefaultDialog(int pos) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setContent("立即设置该动画为默认开场动画吗？",
                "取消", "确定",
                v -> {
                    saveOpenScene(pos);
                },
                null);
        confirmDialog.show();
    }

    /**
     * Each of the three state methods makes exactly one of content, loading and error visible. The
     * other two are set to GONE, so they take no layout space.
     */
    private void showContentState() {
        mLayoutContent.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLayoutError.setVisibility(View.GONE);
    }

    private void showErrorState() {
        mLayoutContent.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLayoutError.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        mLayoutContent.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLayoutError.setVisibility(View.GONE);
    }
}
