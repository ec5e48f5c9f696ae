/*
 * Shows the manager's list of screen actions in up to three groups. When one is tapped, it asks
 * the server to switch the large screen, then opens the matching control fragment. initViews
 * builds the two fixed groups from the parallel static arrays, then fetches activities and inserts
 * them as a middle group. A tap goes through onGameSelected, which maps the item's code to a
 * switch type, and then to switchScreen, which posts the request and picks the next fragment on
 * success. switchScreen reads activities by pos, so the pos given for an activity item must be its
 * index in that list.
 */
package com.gartaro.redgame.ui.mgr;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;

import com.gartaro.entity.gson.ActInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.http.observer.BaseListTotalObserver;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import com.app.util.ToastUtil;
import com.app.base.BaseFragment;
import common.app.model.GameGroup;
import common.app.model.GameItem;
import com.app.http.HttpClient;
import com.app.util.ImageUtils;
import com.app.http.RetryPolicy;
import app.socket.ScoreCache;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;
import app.common.json.RequestParams;
import common.app.ui.adapter.GameAdapter;

public class RoomFreeFragment extends BaseFragment {

    /**
     * The outer index of gameCodes, gameNames and gameIcons follows these titles, and matching
     * inner rows must have equal lengths. initGameList indexes all three with the same i and j, so
     * a shorter code or icon row would throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] tabNames = new String[]{"开场", "结束"};
    /**
     * Each code becomes an item's relevance, and onGameSelected switches on it; for example "1.3"
     * selects the group_publish screen.
     */
    public static final String[][] gameCodes = new String[][] {
            {"1.1", "1.2", "1.3", "1.4"},
            {"3.1", "3.2"}
    };
    public static final String[][] gameNames = new String[][]{
            {"入场签到", "开场动效", "分组名单", "活动节目单"},
            {"颁奖环节", "合影留念"}
    };
    public static final int[][] gameIcons = new int[][]{
            {R.mipmap.ic_redgame_1_1, R.mipmap.ic_redgame_1_2, R.mipmap.ic_redgame_1_3, R.mipmap.ic_redgame_1_4},
            {R.mipmap.ic_redgame_3_1, R.mipmap.ic_redgame_3_2},
    };
    @BindView(R.id.rv_game)
    public RecyclerView mRvGame;

    /**
     * Created in initGameList; the activity-list callback calls notifyDataSetChanged on it, so the
     * list setup has to run first.
     */
    public GameAdapter gameAdapter;

    /**
     * This is the adapter's backing list, so adding to it and notifying refreshes the view. It
     * holds the two fixed groups before the fetched group is inserted at index 1.
     */
    public List<GameGroup> groups = new ArrayList<>();
    /**
     * Fetched activities in server order; switchScreen and its success handler look entries up by
     * pos.
     */
    public List<ActInfo> activities = new ArrayList<>();

    @Override
    public void onVisible() {
        super.onVisible();
        // Reset every time this fragment becomes visible again.
        ScriptPlayer.getInstance().setPosition(-1);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_free;
    }

    @Override
    public void initViews() {
        // Order matters: loadActivityList inserts at index 1 of groups and notifies gameAdapter,
        // and initGameList creates both.
        initGameList();
        loadActivityList();
    }

    /**
     * 获取自由模式活动列表数据
     */
    public final void loadActivityList() {
        // Fetched on the io scheduler and delivered on the main thread, with failures retried
        // under RetryPolicy. The subscription is disposed at ON_DESTROY, so callbacks don't reach
        // a destroyed fragment.
        HttpClient.getInstance().get("http://203.0.113.19:9501/party_ipas/activity/list")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(10000, 1000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListTotalObserver<ActInfo>() {
                    @Override
                    public void onSuccess(List<ActInfo> actInfos, int total) {
                        // Cleared before the size check, so an empty result still empties the
                        // list.
                        activities.clear();
                        if (actInfos != null && actInfos.size() > 0) {
                            activities.addAll(actInfos);
                            GameGroup group = new GameGroup();
                            group.setTitle("互动游戏");
                            List<GameItem> games = new ArrayList<>();
                            for (ActInfo act : actInfos) {
                                GameItem item = new GameItem();
                                item.setRelevance(act.getRelevance());
                                item.setName(act.getName());
                                // The icon is the first menu picture, turned into a full URL by
                                // ImageUtils rather than a local resource.
                                item.setIcon(ImageUtils.getImageUrl(act.getMenu_pics().get(0).getUri()));
                                games.add(item);
                            }
                            group.setItems(games);
                            // Index 1 places the interactive games between the two fixed groups;
                            // for example [开场, 结束] becomes [开场, 互动游戏, 结束].
                            groups.add(1, group);
                            gameAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("请求失败，请稍后再试");
                    }

                    // Start, finish and fail callbacks are empty, so this background load shows no
                    // loading state or failure message.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFail(String code, String msg) {

                    }
                });
    }

    /**
     * Builds one GameGroup per tab from the parallel arrays, with local icon resources, then
     * attaches an adapter that shares the groups list.
     */
    public final void initGameList() {
        for (int i = 0; i < tabNames.length; i++) {
            GameGroup group = new GameGroup();
            group.setTitle(tabNames[i]);
            List<GameItem> items = new ArrayList<>();
            for (int j = 0; j < gameNames[i].length; j++) {
                GameItem item = new GameItem();
                item.setRelevance(gameCodes[i][j]);
                item.setName(gameNames[i][j]);
                item.setIconRes(gameIcons[i][j]);
                items.add(item);
            }
            group.setItems(items);
            groups.add(group);
        }
        mRvGame.setLayoutManager(new LinearLayoutManager(activity));
        gameAdapter = new GameAdapter(groups);
        // The string handed back is compared against relevance codes in onGameSelected.
        gameAdapter.setOnItemClickListener((pos, game) -> onGameSelected(pos, game));
        mRvGame.setAdapter(gameAdapter);
    }

    private void onGameSelected(int pos, String game) {
        // Most codes only set switchCode and reach the shared switchScreen call with pos -1.
        String switchCode = "";
        switch (game) {
            case "1.1":  // 入场签到
                switchCode = "sign";
                break;
            case "1.2": // 开场动效
                switchCode = "open_scene";
                break;
            case "1.3": // 分组名单
                switchCode = "group_publish";
                // Also calls ScriptPlayer before the shared switchScreen call.
                ScriptPlayer.getInstance().sendCustomCliSwitch();
                break;
            case "1.4": // 活动节目单
                switchCode = "program_unit";
                break;
            case "3.1": // 颁奖环节
                // The awards screen carries the cached scores as content, which makes switchScreen
                // add other_content too; the return skips the call below.
                switchScreen("score_publish", -1, game, ScoreCache.getInstance().getScoresJson());
                return;
            case "3.2": // 合影留念
                switchCode = "group_photo";
                break;
            // 互动游戏：按列表位置发送活动
            case "3d_larger_screen_dadf":
            case "oath_join_party_jksjd":
            case "chicken_feather_skdsa":
            case "red_set_time_skdja":
            case "between_lines_djks":
            case "tune_lingers_sdf":
            case "pass_down_gpss":
            case "history":
                // Only activity items pass their real pos, so switchScreen builds activity content
                // and its success handler opens a per-activity fragment.
                switchCode = "activity";
                switchScreen(switchCode, pos, game, "");
                return;
            // Unknown codes send no request.
            default: return;
        }

        switchScreen(switchCode, -1, game, "");
    }

    /**
     * 切换大屏幕screen
     */
    public final void switchScreen(String switchType, int pos, String gameCode, String content) {
        // pos -1 means a fixed screen; any other pos must be a valid index into activities. For
        // example, pos 2 sends content holding activities[2]'s activity_id and the SocketManager
        // login order as game_sid. pos -1 with non-empty content sends that content plus
        // other_content, and pos -1 with empty content sends only switch.
        RequestParams params = new RequestParams();
        params.put("switch", switchType);
        if (pos != -1) {
            RequestParams contentParams = new RequestParams();
            contentParams.put("activity_id", activities.get(pos).getActivity_id());
            contentParams.put("game_sid", SocketManager.getInstance().getLoginOrder());
            params.put("content", contentParams.toString());
        } else if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
            params.put("other_content", ScriptPlayer.buildCommonParams().toString());
        }
        HttpClient.getInstance().post("http://203.0.113.19:9501/party_ipas/large_screen/switch", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("请求失败，请稍后再试");
                    }

                    @Override
                    public void onStart() {
                        // The loading indicator covers the whole request and is hidden again in
                        // onFinish.
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onSuccess(EmptyData emptyData) {
                        String title = "";
                        int selType = 0;
                        // Activity taps open a fragment chosen by relevance: most open
                        // MgrGameExplainFragment with a fixed index from 0 to 6, and
                        // 3d_larger_screen_dadf opens DrawLotteryFragment. An unlisted relevance
                        // opens nothing.
                        if (pos >= 0) {
                            ActInfo info = activities.get(pos);
                            switch (info.getRelevance()) {
                                case "oath_join_party_jksjd":
                                    activity.showFragment(MgrGameExplainFragment.newInstance(info, 0, info.getName()));
                                    break;
                                case "chicken_feather_skdsa":
                                    activity.showFragment(MgrGameExplainFragment.newInstance(info, 1, info.getName()));
                                    break;
                                case "red_set_time_skdja":
                                    activity.showFragment(MgrGameExplainFragment.newInstance(info, 2, info.getName()));
                                    break;
                                case "3d_larger_screen_dadf":
                                    activity.showFragment(DrawLotteryFragment.newInstance(info.getName()));
                                    break;
                                case "between_lines_djks":
                                    activity.showFragment(MgrGameExplainFragment.newInstance(info, 3, info.getName()));
                                    break;
                                case "tune_lingers_sdf":
                                    activity.showFragment(MgrGameExplainFragment.newInstance(info, 4, info.getName()));
                                    break;
                                case "pass_down_gpss":
                                    activity.showFragment(MgrGameExplainFragment.newInstance(info, 5, info.getName()));
                                    break;
                                case "history":
                                    activity.showFragment(MgrGameExplainFragment.newInstance(info, 6, info.getName()));
                                    break;
                                default: return;
                            }
                            return;
                        }

                        // Fixed screens map to a selType that does not follow list order: 1.4
                        // gives 6, while 3.1 and 3.2 give 4 and 5.
                        switch (gameCode) {
                            case "1.1": selType = 1; title = "入场签到"; break;
                            case "1.2": selType = 2; title = "开场动效"; break;
                            case "1.3": selType = 3; title = "分组名单"; break;
                            case "1.4": selType = 6; title = "活动节目单"; break;
                            case "3.1": selType = 4; title = "颁奖环节"; break;
                            case "3.2": selType = 5; title = "合影留念"; break;
                        }
                        activity.showFragment(MgrScreenSessionFragment.newInstance(selType, title));
                    }
                });

    }

}
