/*
 * Runs one question-and-answer game page for a set of groups, with the group keys, first question
 * and title taken from the fragment arguments. Each question shows its topic with a 13-second
 * countdown. When the countdown ends or the hide button is pressed, the page sends a hidePassword
 * socket event and switches to the score panel. A group button opens an answer dialog whose
 * verdict is posted through checkAnswer, and per-group results come back through gameListener,
 * which updates the score panel and opens the countdown dialog once every group on this page has
 * an entry. From there, publishing scores opens a group popup whose actions fetch another
 * question, start a next round or end the game, and goNext uses the script position to choose
 * among these. roundNumber, questionInfo, answeredGroups, gameScores and the dialog fields are
 * shared by all of these steps.
 */
package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.gartaro.entity.gson.AnswerScoresEntity;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.FeatherQuestionInfo;
import com.gartaro.entity.gson.GameScores;
import com.gartaro.http.observer.BaseListObserver;
import com.gartaro.http.observer.BaseObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.util.ToastUtil;
import com.app.base.BaseFragment;
import app.dialog.AnswerGroupDialog;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.GroupPopup;
import app.dialog.ScoreCountdownDialog;
import com.app.http.HttpClient;
import app.game.listener.GameEventListener;
import app.socket.ScoreCache;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;
import app.common.json.RequestParams;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MgrFeatherMsgFragment extends BaseFragment {
    @BindView(2131231140)
    public AppCompatButton mBtnHide;
    @BindView(2131230888)
    public AppCompatButton mBtnScore1;
    @BindView(2131230889)
    public AppCompatButton mBtnScore2;
    @BindView(2131230890)
    public AppCompatButton mBtnScore3;
    @BindView(2131230891)
    public AppCompatButton mBtnScore4;
    @BindView(2131230876)
    public ConstraintLayout mClScore;
    @BindView(2131230877)
    public ConstraintLayout mClTopic;
    @BindView(2131230928)
    public LinearLayout mLlGroup1;
    @BindView(2131230929)
    public LinearLayout mLlGroup2;
    @BindView(2131230930)
    public LinearLayout mLlGroup3;
    @BindView(2131230931)
    public LinearLayout mLlGroup4;
    @BindView(2131231083)
    public TextView mTvAnswer;
    @BindView(2131230957)
    public TextView mTvGroup1;
    @BindView(2131230958)
    public TextView mTvGroup2;
    @BindView(2131230959)
    public TextView mTvGroup3;
    @BindView(2131230960)
    public TextView mTvGroup4;
    @BindView(2131231146)
    public TextView mTvScore1;
    @BindView(2131231147)
    public TextView mTvScore2;
    @BindView(2131231148)
    public TextView mTvScore3;
    @BindView(2131231149)
    public TextView mTvScore4;
    @BindView(2131231173)
    public TextView mTvTitle;
    @BindView(2131231184)
    public TextView mTvTopic;
    @BindView(2131231188)
    public TextView mTvTotalScore1;
    @BindView(2131231189)
    public TextView mTvTotalScore2;
    @BindView(2131231190)
    public TextView mTvTotalScore3;
    @BindView(2131231191)
    public TextView mTvTotalScore4;
    /**
     * Incremented at the start of every question, so the first question shows round 1; it is
     * passed to the countdown dialog, the group popup and the round limit check in goNext.
     */
    public int roundNumber = 0;
    public FeatherQuestionInfo questionInfo;
    /**
     * Holds group keys from "1" to "4" for the groups on this page; its size is the number of
     * answer events needed before the countdown dialog opens.
     */
    public ArrayList<String> groupKeys;
    /**
     * Indexed by group number minus one; initViews fills it in group order, so group 3 maps to
     * index 2, and updateAnswerState relies on that order.
     */
    public List<AppCompatButton> scoreButtons = new ArrayList<>();
    public List<TextView> scoreTexts = new ArrayList<>();

    /**
     * Cleared for each question and appended once per score event; entries are not de-duplicated,
     * so two events for the same group count twice toward groupKeys.size().
     */
    public List<String> answeredGroups = new ArrayList<>();
    /**
     * Replaced by the scores carried in the latest socket event and handed to the group popup; it
     * starts as all zeros in initViews.
     */
    public GameScores gameScores;

    /**
     * Captured in onSubscribe so that hidePassword can stop the countdown when the panel is hidden
     * early.
     */
    public Disposable hideCountdownDisposable;

    /**
     * The bundle keys must match the ones read back in initViews.
     */
    public static MgrFeatherMsgFragment newInstance(ArrayList<String> groupKeys, FeatherQuestionInfo info, String title) {
        MgrFeatherMsgFragment fragment = new MgrFeatherMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("KEY_GROUP", groupKeys);
        bundle.putParcelable("KEY_INFO", info);
        bundle.putString("KEY_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The first two ids exit and hide respectively; the other four map to groups 1 to 4, and any
     * other id falls through to the default branch and does nothing.
     */
    @OnClick({2131230828, 2131230839, 2131230854, 2131230855, 2131230856, 2131230857})
    public void onClick(View view) {
        int id = view.getId();
        if (id == 2131230828) {
            showExitConfirm();
        } else if (id == 2131230839) {
            hidePassword();
        } else {
            int group;
            switch (id) {
                case 2131230854:
                    group = 1;
                    break;
                case 2131230855:
                    group = 2;
                    break;
                case 2131230856:
                    group = 3;
                    break;
                case 2131230857:
                    group = 4;
                    break;
                default:
                    return;
            }
            showAnswerGroupDialog(group);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Open dialogs and the popup are closed before the listener is removed, and their fields
        // are nulled, so no dialog outlives the view.
        dismissDialogs();
        // Paired with addListener in initViews; without it, answer events would keep arriving after
        // the view is gone.
        SocketManager.getInstance().removeListener(gameListener);
    }

    @Override
    public boolean onBackPressed() {
        showExitConfirm();
        // Returning true consumes the back press; the page is left only through pop() after a
        // successful game-over request.
        return true;
    }

    @Override
    public int getLayoutId() {
        return 2131427404;
    }

    @Override
    public void initViews() {
        // Registered before the first question starts, so score events that arrive for this page
        // reach updateAnswerState; onDestroyView removes it again.
        SocketManager.getInstance().addListener(gameListener);
        // getArguments() is assumed non-null, which holds when the fragment is created through
        // newInstance.
        mTvTitle.setText(getArguments().getString("KEY_TITLE"));
        groupKeys = getArguments().getStringArrayList("KEY_GROUP");
        questionInfo = getArguments().getParcelable("KEY_INFO");
        mTvGroup1.setText(ScriptPlayer.getInstance().getFirstGroupTitle());
        mTvGroup2.setText(ScriptPlayer.getInstance().getSecondGroupTitle());
        mTvGroup3.setText(ScriptPlayer.getInstance().getThirdGroupTitle());
        mTvGroup4.setText(ScriptPlayer.getInstance().getFourthGroupTitle());

        // Starts at zero for all four groups until the first score event replaces it.
        gameScores = new GameScores(0, 0, 0, 0);

        // Insertion order must stay 1 to 4 because group numbers are turned into list indexes by
        // subtracting one.
        scoreButtons.add(mBtnScore1);
        scoreButtons.add(mBtnScore2);
        scoreButtons.add(mBtnScore3);
        scoreButtons.add(mBtnScore4);
        scoreTexts.add(mTvScore1);
        scoreTexts.add(mTvScore2);
        scoreTexts.add(mTvScore3);
        scoreTexts.add(mTvScore4);

        // Order matters: group views and totals are set up first, and then startNextQuestion needs
        // questionInfo from the arguments and starts the hide countdown.
        setupGroupViews();
        updateTotalScores();
        startNextQuestion();
    }

    public final void showExitConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // Only the confirm action has a handler, and it leads to requestGameOver; cancel simply
        // closes the dialog.
        dialog.setContent("是否立即结束游戏并退出?", "取消", "确定", this::onConfirmExit, null);
        dialog.show();
    }

    private void onConfirmExit(View v) {
        requestGameOver();
    }

    /**
     * Socket callbacks are handed to the main thread through runOnUiThread because
     * updateAnswerState changes views and dialog fields.
     */
    public GameEventListener gameListener = new GameEventListener() {
        @Override
        public void onScores(int code, int group, GameScores scores) {
            super.onScores(code, group, scores);
            activity.runOnUiThread(() -> updateAnswerState(scores, group, code));
        }

        // Code 0 means a correct answer and any other code a wrong one. For example, group 2 with
        // code 0 hides the button at index 1 and shows the text at index 1 as "answered correctly"
        // in the first color, while code 1 shows "answered wrong" in the second color.
        private void updateAnswerState(GameScores scores, int group, int code) {
            gameScores = scores;
            answeredGroups.add(String.valueOf(group));
            // Only an answer dialog open for the same group is closed; a dialog opened for another
            // group stays open.
            int answering = answerGroupDialog != null ? answerGroupDialog.getGroupType() : 0;
            if (answering == group) {
                answerGroupDialog.dismiss();
                answerGroupDialog = null;
            }
            updateTotalScores();
            scoreButtons.get(group - 1).setVisibility(View.GONE);
            scoreTexts.get(group - 1).setVisibility(View.VISIBLE);
            scoreTexts.get(group - 1).setText(code == 0 ? "回答正确" : "回答错误");
            scoreTexts.get(group - 1).setTextColor(code == 0 ? getResources().getColor(2131034305) : getResources().getColor(2131034304));
            // With two group keys, the countdown dialog opens on the second score event of the
            // question.
            if (answeredGroups.size() == groupKeys.size()) {
                showCountdownDialog();
            }
        }
    };

    public AnswerGroupDialog answerGroupDialog;
    public ScoreCountdownDialog countdownDialog;

    /**
     * Nulls each field after dismissing it, so it can be called again safely and later null checks
     * treat the dialogs as closed.
     */
    public final void dismissDialogs() {
        if (answerGroupDialog != null) {
            answerGroupDialog.dismiss();
            answerGroupDialog = null;
        }
        if (groupPopup != null) {
            groupPopup.dismiss();
            groupPopup = null;
        }
        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }
    }

    /**
     * The label starts at 13S, and interval emits 0 to 12, one value per second. Tick 0 shows 12S
     * and tick 12 shows 0S, then onComplete calls hidePassword. AutoDispose ends the timer when
     * the fragment reaches ON_DESTROY.
     */
    public final void startHideCountdown() {
        mBtnHide.setText("隐藏密码（13S）");
        Observable.interval(1L, TimeUnit.SECONDS)
                .take(13L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        hideCountdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Remaining seconds are 13 minus the tick minus one, so tick 5 displays
                        // 7S.
                        mBtnHide.setText("隐藏密码（" + (13L - aLong - 1L) + "S）");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        hidePassword();
                    }
                });
    }

    public GroupPopup groupPopup;

    /**
     * The game-over path ends with the login order. On success pop() leaves this page. A server
     * failure shows the returned message, and an exception shows a network-error toast. The
     * loading indicator is shown in onStart and hidden in onFinish.
     */
    public final void requestGameOver() {
        HttpClient.getInstance()
                .gameOver("http://203.0.113.10:5080/chickenHairLetterGame/gameOver/" + SocketManager.getInstance().getLoginOrder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData entity) {
                        pop();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("网络异常，请重试");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    /**
     * A fetched question replaces questionInfo and closes every dialog, including the popup,
     * before startNextQuestion increments the round and restarts the countdown.
     */
    public final void requestQuestion() {
        HttpClient.getInstance()
                .getQuestion("http://203.0.113.10:5080/chickenHairLetterGame/question/" + SocketManager.getInstance().getLoginOrder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<FeatherQuestionInfo>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(FeatherQuestionInfo entity) {
                        // questionInfo must be replaced before startNextQuestion, which reads the
                        // event date from it for both the topic and the answer label.
                        questionInfo = entity;
                        dismissDialogs();
                        startNextQuestion();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("网络异常，请重试");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    private void onGoNextClick(View view) {
        goNext();
    }

    private void onNextRoundClick(View view) {
        requestNextRound();
    }

    /**
     * Sends the hall id and game type. On success it only tells the group popup to move to its
     * next round, and does nothing if the popup was closed in the meantime.
     */
    public final void requestNextRound() {
        RequestParams params = new RequestParams();
        params.put("hallId", SocketManager.getInstance().getLoginOrder());
        params.put("gameType", "chickenHairLetter");
        HttpClient.getInstance()
                .haveNextRound("http://203.0.113.10:5080/game/haveNextRound ", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData entity) {
                        if (groupPopup != null) {
                            groupPopup.nextRound();
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("网络异常，请重试");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    /**
     * Called from the hide button and from countdown completion. Disposing first stops further
     * label updates, and the panels are swapped even if building the socket event fails.
     */
    public final void hidePassword() {
        if (hideCountdownDisposable != null) {
            hideCountdownDisposable.dispose();
        }
        try {
            JSONObject event = new JSONObject();
            event.put("eventName", "hidePassword");
            SocketManager.getInstance().send(event.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mClTopic.setVisibility(View.GONE);
        mClScore.setVisibility(View.VISIBLE);
    }

    /**
     * Each key from "1" to "4" is checked on its own, so any other key in groupKeys has no effect
     * here. Group rows are only made visible, never hidden, so rows for other groups keep their
     * layout visibility.
     */
    public final void setupGroupViews() {
        // Groups of this page are shown and highlighted; a disabled group hides its total score.
        if (groupKeys.contains("1")) {
            mLlGroup1.setVisibility(View.VISIBLE);
            mTvTotalScore1.setTextColor(getResources().getColor(2131034453));
        } else {
            if (!ScriptPlayer.getInstance().isFirstGroupEnabled()) {
                mTvTotalScore1.setVisibility(View.GONE);
            } else {
                mTvTotalScore1.setTextColor(getResources().getColor(2131034454));
            }
        }
        if (groupKeys.contains("2")) {
            mLlGroup2.setVisibility(View.VISIBLE);
            mTvTotalScore2.setTextColor(getResources().getColor(2131034453));
        } else {
            if (!ScriptPlayer.getInstance().isSecondGroupEnabled()) {
                mTvTotalScore2.setVisibility(View.GONE);
            } else {
                mTvTotalScore2.setTextColor(getResources().getColor(2131034454));
            }
        }
        if (groupKeys.contains("3")) {
            mLlGroup3.setVisibility(View.VISIBLE);
            mTvTotalScore3.setTextColor(getResources().getColor(2131034453));
        } else {
            if (!ScriptPlayer.getInstance().isThirdGroupEnabled()) {
                mTvTotalScore3.setVisibility(View.GONE);
            } else {
                mTvTotalScore3.setTextColor(getResources().getColor(2131034454));
            }
        }
        if (groupKeys.contains("4")) {
            mLlGroup4.setVisibility(View.VISIBLE);
            mTvTotalScore4.setTextColor(getResources().getColor(2131034453));
        } else {
            if (!ScriptPlayer.getInstance().isFourthGroupEnabled()) {
                mTvTotalScore4.setVisibility(View.GONE);
            } else {
                mTvTotalScore4.setTextColor(getResources().getColor(2131034454));
            }
        }
    }

    /**
     * Resets per-question state: answeredGroups empties, all score buttons reappear, result texts
     * are hidden, and the topic panel replaces the score panel. Both the topic and the answer
     * label use getEventDate. For example, round 2 shows a label meaning "round 2 (answer: …)". A
     * new 13-second countdown then starts.
     */
    public final void startNextQuestion() {
        answeredGroups.clear();
        roundNumber++;
        mTvTopic.setText(questionInfo.getEventDate());
        mTvAnswer.setText("第" + roundNumber + "轮（答案：" + questionInfo.getEventDate() + "）");
        for (AppCompatButton btn : scoreButtons) {
            btn.setVisibility(View.VISIBLE);
        }
        for (TextView tv : scoreTexts) {
            tv.setVisibility(View.GONE);
        }
        mClTopic.setVisibility(View.VISIBLE);
        mClScore.setVisibility(View.GONE);
        startHideCountdown();
    }

    /**
     * Passed to playNextThen and runs when the next script link has been played, closing any
     * dialogs still open on this page.
     */
    private void onPlayNextDismissed() {
        dismissDialogs();
    }

    /**
     * Totals are read from ScoreCache, not from gameScores, and formatted as title, colon, score
     * and the points suffix; a title "A" with score 5 gives "A：5分".
     */
    public final void updateTotalScores() {
        mTvTotalScore1.setText(ScriptPlayer.getInstance().getFirstGroupTitle() + "：" + ScoreCache.getInstance().getScoreOne() + "分");
        mTvTotalScore2.setText(ScriptPlayer.getInstance().getSecondGroupTitle() + "：" + ScoreCache.getInstance().getScoreTwo() + "分");
        mTvTotalScore3.setText(ScriptPlayer.getInstance().getThirdGroupTitle() + "：" + ScoreCache.getInstance().getScoreThree() + "分");
        mTvTotalScore4.setText(ScriptPlayer.getInstance().getFourthGroupTitle() + "：" + ScoreCache.getInstance().getScoreFour() + "分");
    }

    /**
     * Other dialogs are closed first so that only the countdown dialog is shown. Its first
     * callback sends a playVideo socket event, and its second publishes the scores.
     */
    public final void showCountdownDialog() {
        dismissDialogs();
        countdownDialog = new ScoreCountdownDialog(activity);
        countdownDialog.bindQuestion(roundNumber, questionInfo,
                v -> {
                    try {
                        JSONObject event = new JSONObject();
                        event.put("eventName", "playVideo");
                        SocketManager.getInstance().send(event.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                v -> onPublishScore(v));
        countdownDialog.show();
    }

    /**
     * Sends showScore before dismissing the countdown dialog. showGroupPopup then calls
     * dismissDialogs, which also nulls countdownDialog.
     */
    private void onPublishScore(View view) {
        try {
            JSONObject event = new JSONObject();
            event.put("eventName", "showScore");
            SocketManager.getInstance().send(event.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        countdownDialog.dismiss();
        showGroupPopup();
    }

    /**
     * The three popup callbacks are wired in order to goNext, requestNextRound and
     * requestGameOver.
     */
    public final void showGroupPopup() {
        dismissDialogs();
        groupPopup = new GroupPopup(activity);
        groupPopup.init(roundNumber, groupKeys, gameScores,
                v -> onGoNextClick(v),
                v -> onNextRoundClick(v),
                v -> onGameOverClick(v));
        groupPopup.show();
    }

    private void onGameOverClick(View view) {
        requestGameOver();
    }

    /**
     * The dialog reports a group and a result code to checkAnswer. It stays open until
     * updateAnswerState sees a score event for that group and closes it.
     */
    public final void showAnswerGroupDialog(int group) {
        answerGroupDialog = new AnswerGroupDialog(activity);
        answerGroupDialog.bind(group,
                (g, c) -> onGroupAnswer(g, c));
        answerGroupDialog.show();
    }

    private void onGroupAnswer(int group, int code) {
        checkAnswer(group, code);
    }

    /**
     * Stops with a reconnecting toast when the socket is down. The HTTP success handler leaves the
     * UI unchanged, because marking a group as answered happens only when gameListener receives
     * its score event.
     */
    public final void checkAnswer(int groupNum, int code) {
        if (!SocketManager.getInstance().isConnected()) {
            ToastUtil.show("重连中，请稍后");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("groupId", groupNum);
        params.put("hallId", SocketManager.getInstance().getLoginOrder());
        params.put("result", code);
        HttpClient.getInstance()
                .checkAnswer("http://203.0.113.10:5080/chickenHairLetterGame/checkAnswer", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListObserver<AnswerScoresEntity>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<AnswerScoresEntity> list) {

                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("网络异常，请重试");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    /**
     * Position -1 skips the script checks and fetches another question. Otherwise, reaching the
     * current link's round count either ends the game on the last link or plays the next link. For
     * example, with 3 links and a round count of 2, round 2 at position 1 plays the next link,
     * round 2 at position 2 ends the game, and round 1 fetches a question.
     */
    public final void goNext() {
        int position = ScriptPlayer.getInstance().getPosition();
        if (position != -1) {
            int count = ScriptPlayer.getInstance().getCurrentLink().getNumber();
            if (roundNumber >= count) {
                if (position >= ScriptPlayer.getInstance().getLinkCount() - 1) {
                    requestGameOver();
                } else {
                    ScriptPlayer.getInstance().playNextThen(this, activity, () -> onPlayNextDismissed());
                }
                return;
            }
        }
        requestQuestion();
    }
}
