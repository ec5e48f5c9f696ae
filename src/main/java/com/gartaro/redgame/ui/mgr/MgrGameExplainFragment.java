/*
 * Runs the host's explanation screen shown before a group game. It shows an introduction and tip
 * chosen by the game type argument and lets the host skip or replay the intro video, then collects
 * at least two enabled groups and starts the matching game. Commands to the venue go out as JSON
 * events through the SocketManager singleton. Game starts and question fetches go through
 * HttpClient and, on success, open the next fragment with the selected groups. A GameEventListener
 * registered in initViews and removed in onDestroyView updates ready labels, buttons and online
 * status, while the group checkboxes are read again whenever a request completes.
 */
package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.app.base.BaseFragment;
import com.gartaro.entity.gson.ActInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.FeatherQuestionInfo;
import com.gartaro.entity.gson.LinkInfo;
import com.gartaro.entity.gson.QuestionInfo;
import com.gartaro.http.observer.BaseListObserver;
import com.gartaro.http.observer.BaseObserver;
import app.game.listener.GameEventListener;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;
import app.socket.StepCounter;
import app.socket.StringListCache;
import com.app.http.HttpClient;
import com.gartaro.redgame.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host fragment with two panels: the explanation panel (mClExplain) holding the jump, rebroadcast
 * and continue buttons, and the content panel (mClContent) holding the four group checkboxes and
 * their ready labels. Game type 0 never reaches the content panel, because its continue action
 * opens OathFragment instead.
 */
public class MgrGameExplainFragment extends BaseFragment {
    /**
     * Views bound by ButterKnife from the layout returned by getLayoutId. They can be used only
     * after binding, so initViews and the listener callbacks are the earliest places that touch
     * them.
     */
    @BindView(R.id.tvTitle)
    public TextView mTvTitle;
    @BindView(R.id.tvTip)
    public TextView mTvTip;
    @BindView(R.id.cb1)
    public CheckBox mCb1;
    @BindView(R.id.cb2)
    public CheckBox mCb2;
    @BindView(R.id.cb3)
    public CheckBox mCb3;
    @BindView(R.id.cb4)
    public CheckBox mCb4;
    @BindView(R.id.tvReady1)
    public TextView mTvReady1;
    @BindView(R.id.tvReady2)
    public TextView mTvReady2;
    @BindView(R.id.tvReady3)
    public TextView mTvReady3;
    @BindView(R.id.tvReady4)
    public TextView mTvReady4;
    @BindView(R.id.btnJump)
    public AppCompatButton mBtnJump;
    @BindView(R.id.btnRebroadcast)
    public AppCompatButton mBtnRebroadcast;
    @BindView(R.id.btnContinue)
    public AppCompatButton mBtnContinue;
    @BindView(R.id.clExplain)
    public ConstraintLayout mClExplain;
    @BindView(R.id.clContent)
    public ConstraintLayout mClContent;
    @BindView(R.id.tvExplainContent)
    public TextView mTvExplainContent;
    /**
     * Read from the arguments in initViews. 0 selects the oath flow; 1 to 6 select the games
     * dispatched in submitGroups; any other value shows no content and starts nothing.
     */
    private int gameType;
    /**
     * Title passed on unchanged to each next fragment and shown in mTvTitle.
     */
    private String title;
    /**
     * May be null. Every start request checks it and its question info before adding companyId, so
     * a missing value just leaves that property out.
     */
    private ActInfo actInfo;

    /**
     * Arguments go into a Bundle so they survive fragment recreation. initViews reads them back
     * under the same keys.
     */
    public static MgrGameExplainFragment newInstance(ActInfo actInfo, int gameType, String title) {
        // For example, newInstance(info, 5, t) stores 5 under KEY_TYPE, so initViews later picks
        // the pass-down introduction and submitGroups calls startBatonGame.
        MgrGameExplainFragment fragment = new MgrGameExplainFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_INFO", actInfo);
        bundle.putInt("KEY_TYPE", gameType);
        bundle.putString("KEY_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A single handler serves the five bound ids and branches on the clicked view's id. Each
     * socket event is a JSON object with only an eventName field. JSONObject.put declares a
     * checked JSONException, so every send is wrapped and a failure is only printed.
     */
    @OnClick({R.id.btnJump, R.id.btnContinue, R.id.btnRebroadcast, R.id.imgBack, R.id.btnPeople})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                pop();
                break;
            // After telling the venue to skip the video, the host sees rebroadcast and continue in
            // place of jump, the same set the onRoundReset event produces.
            case R.id.btnJump:
                try {
                    JSONObject msg = new JSONObject();
                    msg.put("eventName", "jumpVideo");
                    SocketManager.getInstance().send(msg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showRebroadcastButtons();
                break;
            case R.id.btnContinue:
                // The oath flow replaces this screen with OathFragment. Every other type stays
                // here and swaps the explanation panel for the group panel after sending prepare.
                if (gameType == 0) {
                    try {
                        JSONObject msg = new JSONObject();
                        msg.put("eventName", "startOath");
                        SocketManager.getInstance().send(msg.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showFragment(OathFragment.newInstance(title));
                } else {
                    try {
                        JSONObject msg = new JSONObject();
                        msg.put("eventName", "prepare");
                        SocketManager.getInstance().send(msg.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mClContent.setVisibility(View.VISIBLE);
                    mClExplain.setVisibility(View.GONE);
                }


                break;
            case R.id.btnRebroadcast:
                try {
                    JSONObject msg = new JSONObject();
                    msg.put("eventName", "rebroadcast");
                    SocketManager.getInstance().send(msg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The people button belongs to the group panel, so groups can only be submitted after
            // continue has revealed that panel.
            case R.id.btnPeople:
                submitGroups();
                break;
            default:
                break;
        }
    }

    /**
     * Builds two parallel lists in the same ascending group order: integers for the HTTP body and
     * strings for the socket. With cb1 and cb3 checked and visible, groups is [1,3] and groupList
     * is ["1","3"]. Hidden checkboxes never count, even when checked, because the isGroupNChecked
     * helpers also require visibility.
     */
    private void submitGroups() {
        List<String> groupList = new ArrayList<>();
        JsonArray groups = new JsonArray();
        if (isGroup1Checked()) {
            groups.add(1);
            groupList.add("1");
        }
        if (isGroup2Checked()) {
            groups.add(2);
            groupList.add("2");
        }
        if (isGroup3Checked()) {
            groups.add(3);
            groupList.add("3");
        }
        if (isGroup4Checked()) {
            groups.add(4);
            groupList.add("4");
        }

        // With fewer than two groups, a toast is shown and nothing is sent, over either the socket
        // or HTTP.
        if (groups.size() < 2) {
            ToastUtils.showShort("该游戏至少选择两个分组");
            return;
        }

        // The socket gets the group list before any start request is made, so it is sent even when
        // the later HTTP call fails. Game type 0 or an unknown type sends only this.
        SocketManager.getInstance().sendGroupInfo(groupList);

        //发送给服务器
        switch (gameType) {
            // Types 2, 3 and 4 share one start routine that chooses its URL by type.
            case 1:
                startChickenHairGame(groups);
                break;
            case 2:
            case 3:
            case 4:
                startQuickAnswerGame(groups);
                break;
            case 5:
                startBatonGame(groups);
                break;
            case 6:
                startHistoryGame(groups);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the history game. Unlike the other start methods, it fetches no question, so the
     * question fragment receives null in place of a QuestionInfo. The body carries hallId,
     * groupList and, when available, companyId. AutoDispose ends the subscription at ON_DESTROY,
     * so callbacks do not run on a destroyed fragment.
     */
    private void startHistoryGame(JsonArray groups) {
        String url = "http://192.168.1.42:5080/historyGame/start";
        JsonObject params = new JsonObject();
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        params.add("groupList", groups);
        if (actInfo != null && actInfo.getQuestion_info() != null) {
            params.addProperty("companyId", actInfo.getQuestion_info().getQuestion_id());
        }

        HttpClient.getInstance().post(url, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {

            @Override
            public void onSuccess(EmptyData data) {
                // The groups are read again from the checkboxes when the response arrives, not
                // taken from the request, so they reflect the checkbox state at that moment.
                ArrayList<String> groupList = new ArrayList<>();
                if (isGroup1Checked()) {
                    groupList.add("1");
                }
                if (isGroup2Checked()) {
                    groupList.add("2");
                }
                if (isGroup3Checked()) {
                    groupList.add("3");
                }
                if (isGroup4Checked()) {
                    groupList.add("4");
                }

                showFragment(MgrQuestionFragment.newInstance(groupList, null, gameType, title));
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onException(Throwable e) {
                ToastUtils.showShort("网络异常，请重试");
            }

            // Here the loading indicator spans only this one request: shown on start, hidden on
            // finish.
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Starts the chicken-hair game and then chains requestFeatherQuestion. The loading indicator
     * shown in onStart stays up across both requests: onFinish here is empty and the chained
     * request hides it when it finishes. Only onFail and onException hide it early, because no
     * second request follows them.
     */
    private void startChickenHairGame(JsonArray groups) {
        String url = "http://192.168.1.42:5080/chickenHairLetterGame/start";
        JsonObject params = new JsonObject();
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        params.add("groupList", groups);

        if (actInfo != null && actInfo.getQuestion_info() != null) {
            params.addProperty("companyId", actInfo.getQuestion_info().getQuestion_id());
        }

        HttpClient.getInstance().postFeatherStart(url, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
            @Override
            public void onSuccess(EmptyData data) {
                requestFeatherQuestion();
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showShort(msg);
                hideLoading();
            }

            @Override
            public void onException(Throwable e) {
                ToastUtils.showShort("网络异常，请重试");
                hideLoading();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            // Left empty on purpose so the indicator survives until requestFeatherQuestion
            // finishes.
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Starts one of the three quick-answer variants. The server answers with a list of integers,
     * which becomes the step sequence used by requestQuickAnswerQuestion. The loading indicator is
     * handled as in startChickenHairGame: kept through onFinish and hidden by the follow-up
     * request or on failure.
     */
    private void startQuickAnswerGame(JsonArray groups) {
        JsonObject params = new JsonObject();
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        params.add("groupList", groups);

        if (actInfo != null && actInfo.getQuestion_info() != null) {
            params.addProperty("companyId", actInfo.getQuestion_info().getQuestion_id());
        }

        // Only types 2, 3 and 4 reach this method through submitGroups, so one of the branches
        // below always replaces the empty string.
        String url = "";
        if (gameType == 2) {
            url = "http://192.168.1.42:5080/quickAnswer/start";
        } else if (gameType == 3) {
            url = "http://192.168.1.42:5080/fillcontent/quickAnswer/start";
        } else if (gameType == 4) {
            url = "http://192.168.1.42:5080/songListen/quickAnswer/start";
        }

        HttpClient.getInstance().postQuickAnswerStart(url, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListObserver<Integer>() {
            @Override
            public void onSuccess(List<Integer> integers) {
                // The counter is reset before the new values are stored, and both happen before
                // the question request, because that request reads getCurrentValue as its
                // questionId. For a response [7,9], the first question is requested with the
                // current value of the fresh sequence.
                StepCounter.getInstance().reset();
                StepCounter.getInstance().setValues(integers);

                requestQuickAnswerQuestion();
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showShort(msg);
                hideLoading();
            }

            @Override
            public void onException(Throwable e) {
                ToastUtils.showShort("网络异常，请重试");
                hideLoading();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Starts the baton game and then chains requestQuestion. The number of selected groups is
     * handed to StepCounter.setDelay; with groups [1,2,4], that call is setDelay(3). As with the
     * other chained starts, onFinish leaves the loading indicator for the follow-up request to
     * hide.
     */
    private void startBatonGame(JsonArray groups) {
        String url = "http://192.168.1.42:5080/batonGame/start";
        JsonObject params = new JsonObject();
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        params.add("groupList", groups);

        if (actInfo != null && actInfo.getQuestion_info() != null) {
            params.addProperty("companyId", actInfo.getQuestion_info().getQuestion_id());
        }

        HttpClient.getInstance().post(url, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
            @Override
            public void onSuccess(EmptyData data) {
                // The counter is reset before setDelay and before the question request, whose
                // success handler advances the counter's index.
                StepCounter.getInstance().reset();
                StepCounter.getInstance().setDelay(groups.size());
                requestQuestion();
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showShort(msg);
                hideLoading();
            }

            @Override
            public void onException(Throwable e) {
                ToastUtils.showShort("网络异常，请重试");
                hideLoading();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Socket event callbacks. Each UI change is posted with runOnUiThread so that views are
     * touched only on the main thread.
     */
    GameEventListener listener = new GameEventListener() {
        @Override
        public void onRoundReset() {
            super.onRoundReset();
            // A round reset shows the rebroadcast and continue buttons, the same state the jump
            // button produces.
            activity.runOnUiThread(MgrGameExplainFragment.this::showRebroadcastButtons);
        }

        // Marks a group's ready label with the confirmed text in the primary colour. Only indexes
        // 1 to 4 map to a label; any other index leaves view null and changes nothing.
        @Override
        public void onPlayerReady(int groupIndex) {
            super.onPlayerReady(groupIndex);
            activity.runOnUiThread(() -> {
                TextView view = null;
                switch (groupIndex) {
                    case 1:
                        view = mTvReady1;
                        break;
                    case 2:
                        view = mTvReady2;
                        break;
                    case 3:
                        view = mTvReady3;
                        break;
                    case 4:
                        view = mTvReady4;
                        break;
                    default:
                        break;
                }

                if (view != null) {
                    view.setText("已确认");
                    view.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            });
        }

        @Override
        public void onGroupsChanged() {
            // Redraws the online or offline text of all four checkboxes from the current cache
            // contents.
            activity.runOnUiThread(MgrGameExplainFragment.this::refreshCheckBoxes);
        }
    };

    /**
     * The listener is added in initViews and removed here, so each view lifecycle registers it
     * once.
     */
    @Override
    public void onDestroyView() {
        // The base class is torn down first, and the listener is removed afterwards so later
        // socket events do not reach this fragment's views.
        super.onDestroyView();
        SocketManager.getInstance().removeListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mgr_game_explain;
    }

    /**
     * Registers the socket listener first, so events that arrive while the screen is being set up
     * are not missed. It then shows or hides each group's checkbox and ready label according to
     * ScriptPlayer's enabled flags and refreshes their online state. Arguments are read before the
     * button set and texts are chosen, because both depend on gameType.
     */
    @Override
    public void initViews() {
        SocketManager.getInstance().addListener(listener);

        boolean group1Visible = ScriptPlayer.getInstance().isFirstGroupEnabled();
        boolean group2Visible = ScriptPlayer.getInstance().isSecondGroupEnabled();
        boolean group3Visible = ScriptPlayer.getInstance().isThirdGroupEnabled();
        boolean group4Visible = ScriptPlayer.getInstance().isFourthGroupEnabled();

        setViewVisible(mCb1, group1Visible);
        setViewVisible(mCb2, group2Visible);
        setViewVisible(mCb3, group3Visible);
        setViewVisible(mCb4, group4Visible);

        setViewVisible(mTvReady1, group1Visible);
        setViewVisible(mTvReady2, group2Visible);
        setViewVisible(mTvReady3, group3Visible);
        setViewVisible(mTvReady4, group4Visible);

        refreshCheckBoxes();

        actInfo = getArguments().getParcelable("KEY_INFO");

        gameType = getArguments().getInt("KEY_TYPE");
        title = getArguments().getString("KEY_TITLE");

        // The round count stays -1 unless all of these hold: the type is not 0, ScriptPlayer has a
        // current position, the current link's switchX equals "activity", and its relevance is one
        // of the five listed values. Only then is the link's number used.
        int rounds = -1;
        if (gameType != 0 && ScriptPlayer.getInstance().getPosition() != -1) {
            LinkInfo linkInfo = ScriptPlayer.getInstance().getCurrentLink();
            if (linkInfo.getSwitchX().equals("activity")) {
                switch (linkInfo.getInfo().getRelevance()) {
                    case "chicken_feather_skdsa":
                    case "tune_lingers_sdf":
                    case "pass_down_gpss":
                    case "red_set_time_skdja":
                    case "between_lines_djks":
                        rounds = linkInfo.getNumber();
                        break;
                    default:
                        rounds = -1;
                        break;
                }
            }
        }

        // The oath flow starts with rebroadcast and continue showing. Game flows start with only
        // the jump button.
        if (gameType == 0) {
            showRebroadcastButtons();
        } else {
            showJumpButtons();
        }

        // The default tip applies to types 2, 3 and 4. Types 1, 5 and 6 replace it, while type 0
        // and unknown types clear it. activityIndex stays 0 for type 0 and unknown types, but
        // rounds is always -1 for type 0, so its suffix is never added.
        String content = "";
        String tip = "请先分组，每组派发一个抢答器";
        int activityIndex = 0;
        switch (gameType) {
            case 0:
                content = getResources().getString(R.string.introduction_of_commonly_correct_game);
                tip = "";
                mBtnContinue.setText("开始宣誓");
                break;
            case 1:
                content = getResources().getString(R.string.introduction_of_chicken_feather_letter_game);
                tip = "请先分组，并背对屏幕站立";
                activityIndex = 6;
                break;
            case 2:
                content = getResources().getString(R.string.introduction_of_quick_answer_prime_minister);
                activityIndex = 4;
                break;
            case 3:
                content = getResources().getString(R.string.introduction_of_quick_answer_fill_content);
                activityIndex = 4;
                break;
            case 4:
                content = getResources().getString(R.string.introduction_of_quick_answer_song_listen);
                activityIndex = 4;
                break;
            case 5:
                content = getResources().getString(R.string.introduction_of_pass_down_game);
                tip = "请先分组，每组派发一个答题器";
                activityIndex = 4;
                break;
            case 6:
                content = getResources().getString(R.string.introduction_of_history_game);
                tip = "接下来请各队依次进行奔跑。准备好了请按确认键。";
                activityIndex = 4;
                break;
            default:
                tip = "";
                break;
        }

        // For type 5 with a link number of 3, the text "（4）本环节共3轮" is added on a new line after
        // the content, and the round count is sent over the socket.
        if (rounds != -1) {
            content += "\n（" + activityIndex + "）本环节共" + rounds + "轮";
            scheduleRoundSwitch(rounds);
        }

        mTvTitle.setText(title);
        mTvTip.setText(tip);
        mTvExplainContent.setText(content);
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A group counts as selected only when its checkbox is both visible and checked, so groups
     * disabled in ScriptPlayer can never be submitted. The other three helpers follow the same
     * rule for their own checkbox.
     */
    private boolean isGroup1Checked() {
        return mCb1.getVisibility() == View.VISIBLE && mCb1.isChecked();
    }

    private boolean isGroup2Checked() {
        return mCb2.getVisibility() == View.VISIBLE && mCb2.isChecked();
    }

    private boolean isGroup3Checked() {
        return mCb3.getVisibility() == View.VISIBLE && mCb3.isChecked();
    }

    private boolean isGroup4Checked() {
        return mCb4.getVisibility() == View.VISIBLE && mCb4.isChecked();
    }

    /**
     * Two button states are used: jump alone, or rebroadcast with continue. The states never
     * overlap.
     */
    private void showJumpButtons() {
        mBtnJump.setVisibility(View.VISIBLE);
        mBtnRebroadcast.setVisibility(View.GONE);
        mBtnContinue.setVisibility(View.GONE);
    }

    private void showRebroadcastButtons() {
        mBtnJump.setVisibility(View.GONE);
        mBtnRebroadcast.setVisibility(View.VISIBLE);
        mBtnContinue.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the string ids "1" to "4" from StringListCache to decide whether each group is online,
     * and titles each checkbox from ScriptPlayer.
     */
    private void refreshCheckBoxes() {
        List<String> onlineGroups = StringListCache.getInstance().getItems();

        setCheckBoxStatus(mCb1, ScriptPlayer.getInstance().getFirstGroupTitle(), onlineGroups.contains("1"));
        setCheckBoxStatus(mCb2, ScriptPlayer.getInstance().getSecondGroupTitle(), onlineGroups.contains("2"));
        setCheckBoxStatus(mCb3, ScriptPlayer.getInstance().getThirdGroupTitle(), onlineGroups.contains("3"));
        setCheckBoxStatus(mCb4, ScriptPlayer.getInstance().getFourthGroupTitle(), onlineGroups.contains("4"));
    }

    /**
     * interval emits 0 after two seconds and 1 after four seconds, then take(2) completes it, so
     * the same round count is sent exactly twice. AutoDispose cancels any pending send if the
     * fragment reaches ON_DESTROY first.
     */
    private void scheduleRoundSwitch(int rounds) {
        Observable.interval(2L, TimeUnit.SECONDS).take(2L)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {
                SocketManager.getInstance().sendGameRound(rounds);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * For a group titled "A", this shows "A（在线）" in the primary colour when online and "A（离线）" in
     * grey when offline.
     */
    private void setCheckBoxStatus(CheckBox checkBox, String groupTitle, boolean online) {
        checkBox.setText(online ? groupTitle + "（在线）" : groupTitle + "（离线）");
        checkBox.setTextColor(getResources().getColor(online ? R.color.colorPrimary : R.color.colorGray));
    }

    /**
     * Fetches the first baton-game question with fixed round 1 and number 1. onStart is empty
     * because startBatonGame's loading indicator is still showing, and onFinish hides it.
     */
    private void requestQuestion() {
        String url = "http://192.168.1.42:5080/batonGame/getQuestion";

        JsonObject params = new JsonObject();
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        params.addProperty("round", 1);
        params.addProperty("number", 1);

        HttpClient.getInstance().postBatonQuestion(url, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<QuestionInfo>() {
            @Override
            public void onSuccess(QuestionInfo info) {
                // The counter index advances only after a question arrives, before the next
                // fragment is opened.
                StepCounter.getInstance().advanceIndex();

                ArrayList<String> groupList = new ArrayList<>();
                if (isGroup1Checked()) {
                    groupList.add("1");
                }
                if (isGroup2Checked()) {
                    groupList.add("2");
                }
                if (isGroup3Checked()) {
                    groupList.add("3");
                }
                if (isGroup4Checked()) {
                    groupList.add("4");
                }

                showFragment(MgrQuestionFragment.newInstance(groupList, info, gameType, title));
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onException(Throwable e) {
                ToastUtils.showShort("网络异常，请重试");
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Fetches the first quick-answer question, using StepCounter's current value as questionId
     * with fixed round 1 and number 1. The same request is used for all three quick-answer types.
     * It shows the loading indicator again and hides it on finish, which also closes the one left
     * open by startQuickAnswerGame.
     */
    private void requestQuickAnswerQuestion() {
        String url = "http://192.168.1.42:5080/quickAnswer/getQuestion";

        JsonObject params = new JsonObject();
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        params.addProperty("questionId", StepCounter.getInstance().getCurrentValue());
        params.addProperty("round", 1);
        params.addProperty("number", 1);

        HttpClient.getInstance().postQuickAnswerQuestion(url, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<QuestionInfo>() {
            @Override
            public void onSuccess(QuestionInfo info) {
                // The counter index advances after the question for the current value has been
                // received.
                StepCounter.getInstance().advanceIndex();

                ArrayList<String> groupList = new ArrayList<>();
                if (isGroup1Checked()) {
                    groupList.add("1");
                }
                if (isGroup2Checked()) {
                    groupList.add("2");
                }
                if (isGroup3Checked()) {
                    groupList.add("3");
                }
                if (isGroup4Checked()) {
                    groupList.add("4");
                }

                showFragment(MgrQuestionFragment.newInstance(groupList, info, gameType, title));
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onException(Throwable e) {
                ToastUtils.showShort("网络异常，请重试");
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Fetches the chicken-hair question with a GET request whose path ends in the hall's login
     * order. On success it opens MgrFeatherMsgFragment, not the question fragment, with the
     * selected groups. onFinish hides the loading indicator that startChickenHairGame left
     * showing.
     */
    private void requestFeatherQuestion() {
        String url = "http://192.168.1.42:5080/chickenHairLetterGame/question/" + SocketManager.getInstance().getLoginOrder();

        HttpClient.getInstance().get(url)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<FeatherQuestionInfo>() {
            @Override
            public void onSuccess(FeatherQuestionInfo info) {
                // Rebuilt from the checkbox state at response time, in ascending group order like
                // every other group list here.
                ArrayList<String> groupList = new ArrayList<>();
                if (isGroup1Checked()) {
                    groupList.add("1");
                }
                if (isGroup2Checked()) {
                    groupList.add("2");
                }
                if (isGroup3Checked()) {
                    groupList.add("3");
                }
                if (isGroup4Checked()) {
                    groupList.add("4");
                }

                showFragment(MgrFeatherMsgFragment.newInstance(groupList, info, title));
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onException(Throwable e) {
                ToastUtils.showShort("网络异常，请重试");
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }
}
