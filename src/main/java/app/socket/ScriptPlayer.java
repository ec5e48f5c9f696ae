/*
 * Singleton that plays a script of LinkInfo steps on the large screen: setLinks and setGroupInfos
 * load the steps and the group list, and position marks the last step the server accepted.
 * playLinkAt posts the step's switch to the screen endpoint and, only on success, moves position
 * to that step, runs the optional callback and opens the matching management fragment in the host
 * activity. playFrom, playNext and playNextThen choose the index and whether the fragment is added
 * or replaces the current one. Group getters read groupInfos with fixed defaults when it is null
 * or short.
 */
package app.socket;

import androidx.lifecycle.Lifecycle;

import com.gartaro.entity.gson.ActInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.GroupInfo;
import com.gartaro.entity.gson.LinkInfo;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.ui.mgr.DrawLotteryFragment;
import com.gartaro.redgame.ui.mgr.MgrGameExplainFragment;
import com.gartaro.redgame.ui.mgr.MgrScreenSessionFragment;
import com.gartaro.redgame.ui.user.UserLoginFragment;

import java.util.List;

import com.app.util.ToastUtil;
import com.app.base.BaseFragment;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;
import com.google.gson.Gson;
import app.common.json.RequestParams;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.app.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 脚本播放器，单例模式下直接通过ScriptPlayer.getInstance()进行初始化
 */
public class ScriptPlayer {
    /**
     * Nested holder class, so INSTANCE is created by the JVM when getInstance first loads the
     * holder.
     */
    public static class SingletonHolder {
        public final static ScriptPlayer INSTANCE = new ScriptPlayer();

        public static ScriptPlayer getInstance() {
            return INSTANCE;
        }
    }
    public static ScriptPlayer getInstance() {
        return SingletonHolder.getInstance();
    }

    private ScriptPlayer() {
    }

    /**
     * -1 means no step has been accepted yet, so playNext, which uses position + 1, starts the
     * script at index 0.
     */
    private int position = -1;

    public int getPosition() {
        return position;
    }

    /**
     * Reads links at position directly, so it has a step to return only after setLinks and a
     * successful playLinkAt have set position to 0 or more.
     */
    public LinkInfo getCurrentLink() {
        return links.get(position);
    }

    private List<GroupInfo> groupInfos;

    public List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }

    /**
     * Same fallback rule as GroupNameCache.getGroupName: script titles first, built-in names for
     * indexes 0 to 3, and an empty string above 3.
     */
    public String getGroupTitle(int index) {
        if (groupInfos != null && groupInfos.size() > index) {
            return groupInfos.get(index).getTitle();
        } else if (index > 3) {
            return "";
        } else {
            return UserLoginFragment.GROUP_NAMES[index];
        }
    }

    public String getFirstGroupTitle() {
        // Unlike getGroupTitle, each of the four fixed-index getters returns its own hard-coded
        // title when the list is null or has too few entries.
        if (groupInfos != null && groupInfos.size() >= 1) {
            return groupInfos.get(0).getTitle();
        }
        return "第一组";
    }

    public String getSecondGroupTitle() {
        if (groupInfos != null && groupInfos.size() >= 2) {
            return groupInfos.get(1).getTitle();
        }
        return "第二组";
    }

    public String getThirdGroupTitle() {
        if (groupInfos != null && groupInfos.size() >= 3) {
            return groupInfos.get(2).getTitle();
        }
        return "第三组";
    }

    public String getFourthGroupTitle() {
        if (groupInfos != null && groupInfos.size() >= 4) {
            return groupInfos.get(3).getTitle();
        }
        return "第四组";
    }

    private List<LinkInfo> links;

    public List<LinkInfo> getLinks() {
        return links;
    }

    public String getLinkTitle(int i) {
        LinkInfo linkInfo = links.get(i);
        // Activity steps show the activity's name from their info; every other switch type shows
        // the step's own title.
        if (linkInfo.getSwitchX().equals("activity")) {
            return linkInfo.getInfo().getName();
        } else {
            return linkInfo.getTitle();
        }
    }

    public int getLinkCount() {
        return links.size();
    }

    public String getNextLinkTitle() {
        // Title of the step playNext would play next; position + 1 must be a valid index into
        // links.
        return getLinkTitle(position + 1);
    }

    /**
     * 0显示
     * 1不显示
     */
    public int getFirstGroupDelFlag() {
        // A group missing from the list reports 1, so groups the script does not define are
        // treated as not shown.
        if (groupInfos != null && groupInfos.size() >= 1) {
            return groupInfos.get(0).getIs_del();
        }
        return 1;
    }

    /**
     * 0显示
     * 1不显示
     */
    public int getSecondGroupDelFlag() {
        if (groupInfos != null && groupInfos.size() >= 2) {
            return groupInfos.get(1).getIs_del();
        }
        return 1;
    }

    /**
     * 0显示
     * 1不显示
     */
    public int getThirdGroupDelFlag() {
        if (groupInfos != null && groupInfos.size() >= 3) {
            return groupInfos.get(2).getIs_del();
        }
        return 1;
    }

    /**
     * 0显示
     * 1不显示
     */
    public int getFourthGroupDelFlag() {
        if (groupInfos != null && groupInfos.size() >= 4) {
            return groupInfos.get(3).getIs_del();
        }
        return 1;
    }

    public boolean isFirstGroupEnabled() {
        // Missing groups count as enabled (true), while the del-flag getters above report the same
        // missing groups as not shown.
        if (groupInfos != null && groupInfos.size() >= 1) {
            return groupInfos.get(0).isEnable();
        }
        return true;
    }

    public boolean isSecondGroupEnabled() {
        if (groupInfos != null && groupInfos.size() >= 2) {
            return groupInfos.get(1).isEnable();
        }
        return true;
    }

    public boolean isThirdGroupEnabled() {
        if (groupInfos != null && groupInfos.size() >= 3) {
            return groupInfos.get(2).isEnable();
        }
        return true;
    }

    public boolean isFourthGroupEnabled() {
        if (groupInfos != null && groupInfos.size() >= 4) {
            return groupInfos.get(3).isEnable();
        }
        return true;
    }

    /**
     * 发送自定义切换event
     */
    public void sendCustomCliSwitch() {
        // The body carries switch custom_cli, and content is set to the nested params' toString
        // form holding only game_sid, rather than to the params object itself.
        RequestParams bodyJsonObj = new RequestParams();
        bodyJsonObj.put("switch", "custom_cli");
        RequestParams contentJsonObj = new RequestParams();
        contentJsonObj.put("game_sid", SocketManager.getInstance().getLoginOrder());
        bodyJsonObj.put("content", contentJsonObj.toString());
        // Retried through RetryPolicy with empty observer callbacks and no lifecycle binding, so
        // unlike playLinkAt it shows no loading, no toast, and keeps running after the screen is
        // closed.
        HttpClient.getInstance().post("http://203.0.113.10:9501/party_ipas/large_screen/switch", bodyJsonObj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(10, 100))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(EmptyData content) {
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 发送自定义的event
     */
    public void sendCustomActSwitch(String actName) {
        // Same request as sendCustomCliSwitch, with actName added beside game_sid in the content.
        RequestParams bodyJsonObj = new RequestParams();
        bodyJsonObj.put("switch", "custom_cli");
        RequestParams contentJsonObj = new RequestParams();
        contentJsonObj.put("game_sid", SocketManager.getInstance().getLoginOrder());
        contentJsonObj.put("actName", actName);
        bodyJsonObj.put("content", contentJsonObj.toString());
        HttpClient.getInstance().post("http://203.0.113.10:9501/party_ipas/large_screen/switch", bodyJsonObj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(10, 100))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(EmptyData content) {
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Shared params for screen requests: game_sid from SocketManager plus the current group list
     * serialized by Gson; a null groupInfos becomes the JSON literal null.
     */
    public static RequestParams buildCommonParams(){
        RequestParams params = new RequestParams();
        params.put("game_sid", SocketManager.getInstance().getLoginOrder());
        params.put("group_info", new Gson().toJson(ScriptPlayer.getInstance().getGroupInfos()));
        return params;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setGroupInfos(List<GroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }

    public void setLinks(List<LinkInfo> links) {
        this.links = links;
    }

    public final void playLinkAt(BaseFragment hostFragment, BaseActivity activity, final int index, boolean addFragment, final CompletionCallback callback) {
        // Indexes at or past the end only show a completion toast and send nothing, so position
        // and the current screen stay as they were.
        if (index >= links.size()) {
            ToastUtil.show("剧本已全部完成");
            return;
        }
        final LinkInfo linkInfo = links.get(index);
        final String switchValue = linkInfo.getSwitchX();
        RequestParams bodyJsonObj = new RequestParams();
        bodyJsonObj.put("switch", switchValue);
        // Only activity, group_publish and score_publish add data to the body; any other switch is
        // posted with the switch name alone.
        if (switchValue.equals("activity")) {
            RequestParams contentJsonObj = new RequestParams();
            contentJsonObj.put("activity_id", linkInfo.getInfo().getActivity_id());
            contentJsonObj.put("game_sid", SocketManager.getInstance().getLoginOrder());
            bodyJsonObj.put("content", contentJsonObj.toString());
        } else if (switchValue.equals("group_publish")) {
            // group_publish first fires the separate custom_cli request, and its own body then
            // carries no content.
            sendCustomCliSwitch();
        } else if (switchValue.equals("score_publish")) {
            // score_publish forwards the cached scores JSON as it is, which is empty if ScoreCache
            // was never filled, and puts game_sid and group_info into other_content.
            bodyJsonObj.put("content", ScoreCache.getInstance().getScoresJson());
            bodyJsonObj.put("other_content", buildCommonParams().toString());
        }
        // AutoDispose binds the request to the host fragment until ON_DESTROY, so the subscription
        // is disposed when the fragment is destroyed.
        HttpClient.getInstance().post("http://203.0.113.10:9501/party_ipas/large_screen/switch", bodyJsonObj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(hostFragment, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onStart() {
                        // Paired with hideLoading in onFinish so the host fragment shows loading
                        // while the request is in flight.
                        hostFragment.showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData content) {
                        // Position moves only once the server accepts the step, so after a failed
                        // request playNext aims at the same step again.
                        ScriptPlayer.this.position = index;
                        if (callback != null) {
                            // The callback runs before any fragment is opened, on the main thread
                            // because of observeOn.
                            callback.onComplete();
                        }
                        BaseFragment fragment = null;
                        if (switchValue.equals("activity")) {
                            ActInfo actInfo = linkInfo.getInfo();
                            // Activity steps pick their screen by the activity's relevance code:
                            // most codes open MgrGameExplainFragment with an index from 0 to 6,
                            // one opens DrawLotteryFragment. An unlisted code leaves fragment
                            // null, so nothing opens though position has already moved.
                            switch (actInfo.getRelevance()) {
                                case "oath_join_party_jksjd":
                                    fragment = MgrGameExplainFragment.newInstance(actInfo, 0, actInfo.getName());
                                    break;
                                case "chicken_feather_skdsa":
                                    fragment = MgrGameExplainFragment.newInstance(actInfo, 1, actInfo.getName());
                                    break;
                                case "red_set_time_skdja":
                                    fragment = MgrGameExplainFragment.newInstance(actInfo, 2, actInfo.getName());
                                    break;
                                case "3d_larger_screen_dadf":
                                    fragment = DrawLotteryFragment.newInstance(actInfo.getName());
                                    break;
                                case "between_lines_djks":
                                    fragment = MgrGameExplainFragment.newInstance(actInfo, 3, actInfo.getName());
                                    break;
                                case "tune_lingers_sdf":
                                    fragment = MgrGameExplainFragment.newInstance(actInfo, 4, actInfo.getName());
                                    break;
                                case "pass_down_gpss":
                                    fragment = MgrGameExplainFragment.newInstance(actInfo, 5, actInfo.getName());
                                    break;
                                case "history":
                                    fragment = MgrGameExplainFragment.newInstance(actInfo, 6, actInfo.getName());
                                    break;
                            }
                        } else {
                            // Non-activity switches map to MgrScreenSessionFragment modes 1 to 6
                            // with a fixed title; any other switch value opens mode 0 with an
                            // empty title.
                            switch (switchValue) {
                                case "program_unit":
                                    //活动节目单
                                    fragment = MgrScreenSessionFragment.newInstance(6, "活动节目单");
                                    break;
                                case "score_publish":
                                    //颁奖环节
                                    fragment = MgrScreenSessionFragment.newInstance(4, "颁奖环节");
                                    break;
                                case "group_photo":
                                    //合影留念
                                    fragment = MgrScreenSessionFragment.newInstance(5, "合影留念");
                                    break;
                                case "sign":
                                    //入场签到
                                    fragment = MgrScreenSessionFragment.newInstance(1, "入场签到");
                                    break;
                                case "open_scene":
                                    //开场动效
                                    fragment = MgrScreenSessionFragment.newInstance(2, "开场动效");
                                    break;
                                case "group_publish":
                                    //分组名单
                                    fragment = MgrScreenSessionFragment.newInstance(3, "分组名单");
                                    break;
                                default:
                                    fragment = MgrScreenSessionFragment.newInstance(0, "");
                                    break;
                            }
                        }
                        if (fragment != null) {
                            // playNext and playNextThen pass true and add the new screen; playFrom
                            // passes false and replaces the current one.
                            if (addFragment) {
                                activity.addFragment(fragment);
                            } else {
                                activity.replaceFragment(fragment, false);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        // Server-reported failures show the server's message; position and the
                        // screen are left unchanged.
                        ToastUtil.show(errorMessage);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // Exceptions show a generic try-again toast instead of the error detail.
                        ToastUtil.show("请求失败，请稍后再试");
                    }

                    @Override
                    public void onFinish() {
                        hostFragment.hideLoading();
                    }
                });
    }

    /**
     * Jumps to any index, replacing the current fragment and running no callback.
     */
    public void playFrom(BaseFragment hostFragment, BaseActivity activity, int index) {
        playLinkAt(hostFragment, activity, index, false, null);
    }

    public void playNext(BaseFragment hostFragment, BaseActivity activity) {
        // From the initial position of -1 this plays index 0; each success then moves position so
        // the next call plays the following step.
        playLinkAt(hostFragment, activity, position + 1, true, null);
    }

    public void playNextThen(BaseFragment hostFragment, BaseActivity activity, CompletionCallback callback) {
        // Same as playNext, but the given callback runs once the server accepts the step.
        playLinkAt(hostFragment, activity, position + 1, true, callback);
    }

    /**
     * Invoked from playLinkAt's success handler only, after position is updated and before
     * navigation.
     */
    public interface CompletionCallback {
        void onComplete();
    }
}
