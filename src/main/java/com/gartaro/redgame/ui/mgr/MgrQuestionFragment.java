/*
 * Runs the host's screen for one quiz game. The question type picks a game-specific child
 * fragment, and the screen calls the game server over HTTP to fetch questions, check answers, move
 * to the next round, restart and end the game. Socket callbacks for scores, buzz-ins and history
 * progress arrive through a listener and are posted to the UI thread before they touch views or
 * dialogs. Round and question position live in the StepCounter singleton, total scores in
 * ScoreCache, and group titles and script links in ScriptPlayer, so this fragment reads and
 * advances state that outlives it. The per-round question limit is the StepCounter delay for type
 * 5 and 10 for every other type, and that same check decides between "next question" and "end
 * round" in several places.
 */
package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.GameScores;
import com.gartaro.entity.gson.HistoryGameHitPrepare;
import com.gartaro.entity.gson.HistoryGameScores;
import com.gartaro.entity.gson.QuestionInfo;
import com.gartaro.http.observer.BaseListObserver;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.app.base.BaseDialog;
import com.app.base.BaseFragment;
import app.dialog.AnswerGroupDialog;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.GroupPopup;
import app.dialog.GroupSelectDialog;
import app.dialog.QuizQuestionDialog;
import app.dialog.RunGroupDialog;
import com.app.dialog.MessageDialog;
import com.app.http.HttpClient;
import app.game.listener.GameEventListener;
import app.socket.ScoreCache;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;
import app.socket.StepCounter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MgrQuestionFragment extends BaseFragment {
    /**
     * Bound by ButterKnife. updateRoundLabels switches its label between next question and end
     * round, and initViews hides it for type 6.
     */
    @BindView(R.id.btn_next_question)
    public AppCompatButton mBtnNextQuestion;
    /**
     * Bound to the tv_warning view although the field is typed as a button. A click opens the
     * answer picker. It is re-enabled each time a fetched question arrives, and for type 6 its
     * text is replaced.
     */
    @BindView(R.id.tv_warning)
    public AppCompatButton mBtnScore;
    /**
     * Shows round and question numbers built from StepCounter; hidden for type 6.
     */
    @BindView(R.id.tv_num)
    public TextView mTvNum;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    /**
     * The four total labels are filled from ScoreCache by updateTotalScores and colored or hidden
     * by updateTotalScoreColors.
     */
    @BindView(R.id.tv_total_score1)
    public TextView mTvTotalScore1;
    @BindView(R.id.tv_total_score2)
    public TextView mTvTotalScore2;
    @BindView(R.id.tv_total_score3)
    public TextView mTvTotalScore3;
    @BindView(R.id.tv_total_score4)
    public TextView mTvTotalScore4;
    /**
     * Holds the picker opened by the answer button; its concrete class depends on questionType,
     * and showAnswerPicker casts it back to that class.
     */
    public BaseDialog answerDialog;
    /**
     * Set by the next-question and end-round prompts so that releaseDialogs can close them. The
     * exit prompt uses a local dialog and is never stored here.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Group ids as strings. updateTotalScoreColors looks for "1" to "4", and startHistoryGame
     * parses every entry with Integer.valueOf, so a non-numeric entry throws before any request is
     * sent.
     */
    public ArrayList<String> groupList;
    /**
     * Built in the constructor so that the same instance can be added in initViews and removed in
     * onDestroyView; those two calls must stay paired.
     */
    public GameEventListener gameListener;
    /**
     * Child fragment for the current type. refreshCurrentFragment, startHistoryGame and
     * showAnswerPicker cast it to the class that initViews created for that type, so the two
     * switches must agree.
     */
    public BaseFragment gameFragment;
    /**
     * Per-game scores shown in the round popups. initViews zeroes them, the socket score event
     * replaces the object, and the history event overwrites its four values.
     */
    public GameScores groupScores;
    /**
     * Starts as the KEY_INFO argument and is replaced by each successfully fetched question.
     */
    public QuestionInfo questionInfo;
    /**
     * Opened when the socket delivers scores; its button either fetches the next question or ends
     * the round.
     */
    public QuizQuestionDialog resultDialog;
    /**
     * Round summary popup opened by finishRound, or by the history event when next group is 0.
     * requestNextRound calls nextRound on it.
     */
    public GroupPopup roundDialog;
    /**
     * Buzz-in notice; startCountdown dismisses it about two seconds after it opens.
     */
    public MessageDialog tipDialog;
    /**
     * Read from KEY_TYPE with default 2. Type 5 uses the baton endpoints, type 6 the history
     * endpoints, and the rest the quick-answer endpoints.
     */
    public int questionType;

    /**
     * Each listener override calls super, then posts its work through activity.runOnUiThread,
     * because the dialogs and views it touches must only change on the UI thread.
     */
    public MgrQuestionFragment() {
        super();
        this.gameListener = new GameEventListener() {
            // The totals come from ScoreCache rather than from the scores argument. Every open
            // dialog is closed before the result dialog for this round and question number is
            // shown.
            private void onGameScoresReceived(GameScores scores, int round, int number) {
                groupScores = scores;
                updateTotalScores();
                releaseDialogs();
                resultDialog = new QuizQuestionDialog(activity);
                resultDialog.showQuestion(questionType, round, number, questionInfo, view -> onCheckAnswerClick(view));
                resultDialog.show();
            }

            // groupNo is 1-based while getGroupTitle takes a 0-based index, so group 2 reads title
            // index 1.
            private void onRoundStarted(int groupNo) {
                releaseDialogs();
                String groupTitle = ScriptPlayer.getInstance().getGroupTitle(groupNo - 1);
                tipDialog = new MessageDialog(activity);
                tipDialog.setMessage(groupTitle + "已抢答，等待回答", "知道了", null);
                tipDialog.show();
                // The buzz-in tip closes itself after the two-second timer, so the host does not
                // have to dismiss it.
                startCountdown();
            }

            // Writes the overall totals into ScoreCache twice, once as values and once as JSON,
            // then refreshes the labels. Only when next group is 0 does it copy this game's four
            // scores into groupScores and open the round popup.
            private void handleHistoryPrepared(HistoryGameHitPrepare prepare) {
                HistoryGameScores totals = prepare.getScoresForTatol();
                ScoreCache.getInstance().setScores(totals.getOne(), totals.getTwo(), totals.getThree(), totals.getFour());
                ScoreCache.getInstance().updateScoresJson(totals.getOne(), totals.getTwo(), totals.getThree(), totals.getFour());
                updateTotalScores();
                if (prepare.getNextGroup() == 0) {
                    HistoryGameScores scores = prepare.getScoresForThisGame();
                    // Sets each value on the existing GameScores object instead of replacing it,
                    // so any popup already holding groupScores sees the new numbers.
                    groupScores.setGroupScores1(scores.getOne());
                    groupScores.setGroupScores2(scores.getTwo());
                    groupScores.setGroupScores3(scores.getThree());
                    groupScores.setGroupScores4(scores.getFour());
                    roundDialog = new GroupPopup(activity);
                    // The history game always passes 1 as the popup's round number, not the
                    // StepCounter step.
                    roundDialog.init(1, groupList, groupScores, view -> onNextQuestionClick(view), view -> onNextRoundClick(view), view -> onGameOverClick(view));
                    roundDialog.show();
                }
            }

            // Applies the same limit as the next-question button. For type 2 with index 7 it
            // fetches question 8 of the same round; at index 10 it closes the result dialog and
            // finishes the round. For type 5 with delay 5, index 5 ends the round.
            private void onCheckAnswerClick(View view) {
                int max = questionType == 5 ? StepCounter.getInstance().getDelay() : 10;
                if (StepCounter.getInstance().getIndex() < max) {
                    fetchNextQuestion(false);
                } else {
                    resultDialog.dismiss();
                    finishRound();
                }
            }

            private void onNextQuestionClick(View view) {
                proceedToNextQuestion();
            }

            private void onNextRoundClick(View view) {
                requestNextRound();
            }

            private void onGameOverClick(View view) {
                requestGameOver();
            }

            @Override
            public void onScores(int round, int number, GameScores scores) {
                super.onScores(round, number, scores);
                activity.runOnUiThread(() -> onGameScoresReceived(scores, round, number));
            }

            @Override
            public void onClickWinner(int groupNo) {
                super.onClickWinner(groupNo);
                activity.runOnUiThread(() -> onRoundStarted(groupNo));
            }

            @Override
            public void onHistoryPrepared(HistoryGameHitPrepare prepare) {
                super.onHistoryPrepared(prepare);
                activity.runOnUiThread(() -> handleHistoryPrepared(prepare));
            }
        };
    }

    /**
     * initViews reads these arguments back under the same four keys; the question info is stored
     * as a Parcelable.
     */
    public static MgrQuestionFragment newInstance(ArrayList<String> groups, QuestionInfo info, int type, String title) {
        MgrQuestionFragment fragment = new MgrQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("KEY_GROUP", groups);
        bundle.putParcelable("KEY_INFO", info);
        bundle.putInt("KEY_TYPE", type);
        bundle.putString("KEY_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The exit button prompts before leaving. The next-question button picks its prompt by the
     * question limit: for type 5 with delay 3, index 2 asks about the next question and index 3
     * asks about ending the round. The tv_warning view opens the answer picker.
     */
    @OnClick({R.id.btn_exit, R.id.btn_next_question, R.id.tv_warning})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_exit) {
            this.showExitConfirmDialog();
            return;
        }
        if (id == R.id.btn_next_question) {
            int maxRound = questionType == 5 ? StepCounter.getInstance().getDelay() : 10;
            if (StepCounter.getInstance().getIndex() < maxRound) {
                this.showNextQuestionConfirm();
                return;
            } else {
                this.showEndRoundConfirm();
                return;
            }
        }
        if (id != R.id.tv_warning) {
            return;
        }

        this.showAnswerPicker();
    }

    /**
     * Closes every tracked dialog and unregisters the socket listener once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseDialogs();
        SocketManager.getInstance().removeListener(gameListener);
    }

    // Moves to the next script link once the current one has run all its rounds, otherwise starts another round
    public final void proceedToNextQuestion() {
        // Position -1 means no script link is playing, so the method falls through to restartGame.
        int index = ScriptPlayer.getInstance().getPosition();
        if (index != -1) {
            int linkRounds = ScriptPlayer.getInstance().getCurrentLink().getNumber();
            // Step counts the rounds played in this link. With a link number of 3, step 3 moves
            // on, while step 2 restarts the game for another round.
            if (StepCounter.getInstance().getStep() >= linkRounds) {
                index++;
                // When the incremented position passes the last link, no link is left to play and
                // the game ends.
                if (index < ScriptPlayer.getInstance().getLinkCount()) {
                    // The callback passed here releases all dialogs once the next link has been
                    // started.
                    ScriptPlayer.getInstance().playNextThen(this, activity, () -> onAdvanceCallback());
                    return;
                }
                requestGameOver();
                return;
            }
        }
        restartGame();
    }

    /**
     * Returning true consumes the back press, so back shows the exit prompt instead of leaving
     * directly.
     */
    @Override
    public boolean onBackPressed() {
        showExitConfirmDialog();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mgr_question;
    }

    /**
     * Registers the socket listener before reading the arguments. Type 1 and any type not listed
     * create no child fragment in this switch.
     */
    @Override
    public void initViews() {
        SocketManager.getInstance().addListener(gameListener);
        mTvTitle.setText(getArguments().getString("KEY_TITLE"));
        // A missing KEY_TYPE argument counts as type 2.
        questionType = getArguments().getInt("KEY_TYPE", 2);
        groupList = getArguments().getStringArrayList("KEY_GROUP");
        questionInfo = getArguments().getParcelable("KEY_INFO");
        groupScores = new GameScores(0, 0, 0, 0);
        switch (questionType) {
            case 1:
            default:
                break;
            case 5:
                gameFragment = MgrQuestionBatonFragment.newInstance(questionInfo);
                break;
            // The history game has no question counter or next-question button, and the answer
            // button is relabeled.
            case 6:
                gameFragment = MgrQuestionHistoryFragment.newInstance(groupList);
                mTvNum.setVisibility(View.INVISIBLE);
                mBtnNextQuestion.setVisibility(View.GONE);
                mBtnScore.setText("代为操作");
                break;
            case 2:
                gameFragment = MgrQuestionQuickFragment.newInstance(questionInfo);
                break;
            case 3:
                gameFragment = MgrQuestionFillingFragment.newInstance(questionInfo);
                break;
            case 4:
                gameFragment = MgrQuestionMusicFragment.newInstance(questionInfo);
                break;
        }
        loadFragment(R.id.content, gameFragment);
        // Colors and visibility are set first, then the round label, then the score text.
        this.updateTotalScoreColors();
        this.updateRoundLabels();
        this.updateTotalScores();
    }

    /**
     * The dialog is local and never stored, so releaseDialogs cannot close it. Confirming ends the
     * game on the server.
     */
    public final void showExitConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContent("是否立即结束游戏并退出?", "取消", "确定", view -> onExitConfirmed(view), null);
        dialog.show();
    }

    /**
     * Each field is set to null after dismissing, so later null checks treat the dialog as gone
     * and a second call does nothing.
     */
    public final void releaseDialogs() {
        if (answerDialog != null) {
            answerDialog.dismiss();
            answerDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (roundDialog != null) {
            roundDialog.dismiss();
            roundDialog = null;
        }
    }

    /**
     * Picks the gameOver endpoint by type and appends the login order as a path segment.
     * AutoDispose drops the response if the fragment reaches ON_DESTROY. Only a successful
     * response closes the round popup and pops this fragment; failures only show a toast.
     */
    public final void requestGameOver() {
        String url = questionType == 5
            ? "http://192.168.1.42:5080/batonGame/gameOver"
            : (questionType == 6 ? "http://192.168.1.42:5080/historyGame/gameOver" : "http://192.168.1.42:5080/quickAnswer/gameOver");
        HttpClient.getInstance()
                .get(url + "/" + SocketManager.getInstance().getLoginOrder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData bean) {
                        if (roundDialog != null) {
                            roundDialog.dismiss();
                        }
                        pop();
                    }
                });
    }

    /**
     * Needs a connected socket and otherwise only shows a toast. It posts the chosen group with a
     * hit number of 1 and the login order as hallId; success only shows a toast.
     */
    public final void submitHistoryStep(int groupId) {
        if (!SocketManager.getInstance().isConnected()) {
            ToastUtils.showShort("重连中，请稍后");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("groupId", groupId);
        params.addProperty("hitNumber", 1);
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        HttpClient.getInstance()
                .post("http://192.168.1.42:5080/historyGame/steps", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData bean) {
                        ToastUtils.showShort("操作成功");
                    }
                });
    }

    /**
     * Sends the socket event {"eventName":"roundOver"}. A JSONException can only come from put and
     * is just logged, and the popup opens either way with the current step. Its buttons continue
     * to the next question, go to the next round, or end the game.
     */
    public final void finishRound() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventName", "roundOver");
            SocketManager.getInstance().send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        roundDialog = new GroupPopup(activity);
        roundDialog.init(StepCounter.getInstance().getStep(), groupList, groupScores, view -> onNextQuestionClicked(view), view -> onNextRoundClicked(view), view -> onScoreExitClicked(view));
        roundDialog.show();
    }

    /**
     * A failure message equal to the out-of-range text ends the game, and any other failure only
     * shows a toast. On success the result and round dialogs close and the counters advance before
     * the child fragment is refreshed.
     */
    public final void fetchBatonQuestion(boolean advanceStep, JsonObject params) {
        HttpClient.getInstance()
                .get("http://192.168.1.42:5080/batonGame/getQuestion", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<QuestionInfo>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (msg.equals("超出了题库范围")) {
                            requestGameOver();
                            ToastUtils.showShort("服务器异常，本局游戏结束");
                        } else {
                            ToastUtils.showShort(msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(QuestionInfo bean) {
                        if (resultDialog != null) {
                            resultDialog.dismiss();
                            resultDialog = null;
                        }
                        if (roundDialog != null) {
                            roundDialog.dismiss();
                            roundDialog = null;
                        }
                        // The step is advanced first so that it matches the round + 1 and number 1
                        // that fetchNextQuestion sent for a new round.
                        if (advanceStep) {
                            StepCounter.getInstance().advanceStep();
                        }
                        mBtnScore.setEnabled(true);
                        StepCounter.getInstance().advanceIndex();
                        questionInfo = bean;
                        refreshCurrentFragment();
                    }
                });
    }

    /**
     * Builds the request from StepCounter without changing it; the counters only move in the
     * success handlers. With step 2 and index 4, advanceStep false sends round 2, number 5, and
     * advanceStep true sends round 3, number 1.
     */
    public final void fetchNextQuestion(boolean advanceStep) {
        JsonObject params = new JsonObject();
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        int round = StepCounter.getInstance().getStep();
        int question = advanceStep ? 1 : StepCounter.getInstance().getIndex() + 1;
        if (advanceStep) {
            params.addProperty("round", round + 1);
        } else {
            params.addProperty("round", round);
        }
        params.addProperty("number", question);
        if (questionType == 5) {
            fetchBatonQuestion(advanceStep, params);
        } else {
            // Non-baton types also send the current StepCounter value as questionId;
            // restartQuickGame fills those values.
            params.addProperty("questionId", StepCounter.getInstance().getCurrentValue());
            fetchQuickQuestion(advanceStep, params);
        }
    }

    /**
     * Same flow as fetchBatonQuestion, but it uses PUT on the quick-answer endpoint.
     */
    public final void fetchQuickQuestion(boolean advanceStep, JsonObject params) {
        HttpClient.getInstance()
                .put("http://192.168.1.42:5080/quickAnswer/getQuestion", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<QuestionInfo>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (msg.equals("超出了题库范围")) {
                            requestGameOver();
                            ToastUtils.showShort("服务器异常，本局游戏结束");
                        } else {
                            ToastUtils.showShort(msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(QuestionInfo bean) {
                        if (resultDialog != null) {
                            resultDialog.dismiss();
                            resultDialog = null;
                        }
                        if (roundDialog != null) {
                            roundDialog.dismiss();
                            roundDialog = null;
                        }
                        if (advanceStep) {
                            StepCounter.getInstance().advanceStep();
                        }
                        mBtnScore.setEnabled(true);
                        StepCounter.getInstance().advanceIndex();
                        questionInfo = bean;
                        refreshCurrentFragment();
                    }
                });
    }

    /**
     * The history game moves its popup to the next round locally without asking the server. Other
     * types send the login order and game-type name, and the popup only advances if the server
     * succeeds.
     */
    public final void requestNextRound() {
        if (questionType == 6) {
            if (roundDialog != null) {
                roundDialog.nextRound();
                return;
            }
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        // Each type maps to the server's game-type name; type 5 is the baton game. Any other
        // type sends no gameType.
        switch (questionType) {
            case 1:
                params.addProperty("gameType", "chickenHairLetter");
                break;
            case 2:
                params.addProperty("gameType", "idiom");
                break;
            case 3:
                params.addProperty("gameType", "fillcontent");
                break;
            case 4:
                params.addProperty("gameType", "song");
                break;
            case 5:
                params.addProperty("gameType", "baton");
                break;
            default:
                break;
        }
        HttpClient.getInstance()
                .request("http://192.168.1.42:5080/game/haveNextRound ", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData bean) {
                        if (roundDialog != null) {
                            roundDialog.nextRound();
                        }
                    }
                });
    }

    /**
     * A one-shot timer of 2000 ms whose tick runs on the main thread. AutoDispose disposes it at
     * ON_DESTROY, so no tick runs after the fragment is destroyed.
     */
    public final void startCountdown() {
        Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(time -> onTimerTick(time));
    }

    /**
     * On success the question index is reset to 0 and the next question is fetched with
     * advanceStep true, so the first question of the next round follows. onFinish does nothing
     * here, so the error paths hide the loading view themselves.
     */
    public final void restartBatonGame() {
        HttpClient.getInstance()
                .put("http://192.168.1.42:5080/batonGame/again/" + SocketManager.getInstance().getLoginOrder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                        hideLoading();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtils.showShort(msg);
                        hideLoading();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData bean) {
                        StepCounter.getInstance().setIndex(0);
                        fetchNextQuestion(true);
                    }
                });
    }

    /**
     * Converts each group id string to an integer for the groupList JSON array. On success all
     * dialogs are closed and the history child fragment reloads its groups, which requires
     * gameFragment to be that class.
     */
    public final void startHistoryGame() {
        JsonObject params = new JsonObject();
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        JsonArray array = new JsonArray();
        for (String group : groupList) {
            array.add(Integer.valueOf(group));
        }
        params.add("groupList", array);
        HttpClient.getInstance()
                .postJson("http://192.168.1.42:5080/historyGame/start", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData bean) {
                        releaseDialogs();
                        ((MgrQuestionHistoryFragment) gameFragment).reloadGroups();
                    }
                });
    }

    /**
     * Stored in confirmDialog so that releaseDialogs can close it. Confirming fetches the next
     * question of the same round.
     */
    public final void showNextQuestionConfirm() {
        confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setContent("当前题目正在作答,\n是否立即开始下一题?", "取消", "确定", view -> onSkipConfirmed(view), null);
        confirmDialog.show();
    }

    /**
     * The server answers with a list of integers that is stored as the StepCounter values;
     * fetchNextQuestion then sends the current one as questionId, starting a new round with
     * question 1.
     */
    public final void restartQuickGame() {
        HttpClient.getInstance()
                .getList("http://192.168.1.42:5080/quickAnswer/again/" + SocketManager.getInstance().getLoginOrder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListObserver<Integer>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<Integer> bean) {
                        StepCounter.getInstance().setValues(bean);
                        fetchNextQuestion(true);
                    }
                });
    }

    /**
     * Restarts the game on the endpoint matching the type. Type 6 starts a fresh history game
     * instead of repeating a round.
     */
    public final void restartGame() {
        if (questionType == 5) {
            restartBatonGame();
        } else if (questionType == 6) {
            startHistoryGame();
        } else {
            restartQuickGame();
        }
    }

    /**
     * For each group 1 to 4 there are three outcomes: a group in this game gets one color, a group
     * outside it that the script disables is hidden, and any other group gets the second color.
     * For example, with groupList ["1","3"], group 2 enabled and group 4 disabled, labels 1 and 3
     * are highlighted, 2 gets the other color and 4 is gone.
     */
    public final void updateTotalScoreColors() {
        if (groupList.contains("1")) {
            mTvTotalScore1.setTextColor(getResources().getColor(R.color.c_ffad1e));
        } else if (!ScriptPlayer.getInstance().isFirstGroupEnabled()) {
            mTvTotalScore1.setVisibility(View.GONE);
        } else {
            mTvTotalScore1.setTextColor(getResources().getColor(R.color.c_df0051));
        }
        if (groupList.contains("2")) {
            mTvTotalScore2.setTextColor(getResources().getColor(R.color.c_ffad1e));
        } else if (!ScriptPlayer.getInstance().isSecondGroupEnabled()) {
            mTvTotalScore2.setVisibility(View.GONE);
        } else {
            mTvTotalScore2.setTextColor(getResources().getColor(R.color.c_df0051));
        }
        if (groupList.contains("3")) {
            mTvTotalScore3.setTextColor(getResources().getColor(R.color.c_ffad1e));
        } else if (!ScriptPlayer.getInstance().isThirdGroupEnabled()) {
            mTvTotalScore3.setVisibility(View.GONE);
        } else {
            mTvTotalScore3.setTextColor(getResources().getColor(R.color.c_df0051));
        }
        if (groupList.contains("4")) {
            mTvTotalScore4.setTextColor(getResources().getColor(R.color.c_ffad1e));
        } else if (!ScriptPlayer.getInstance().isFourthGroupEnabled()) {
            mTvTotalScore4.setVisibility(View.GONE);
        } else {
            mTvTotalScore4.setTextColor(getResources().getColor(R.color.c_df0051));
        }
    }

    /**
     * Skipped for type 6, whose counter is hidden. With type 2, step 1 and index 10, the label
     * reads "第1轮第10题" and the button switches to the end-round text because 10 is not below the
     * limit of 10.
     */
    public final void updateRoundLabels() {
        int maxRound;
        if (questionType == 6) {
            return;
        }
        int round = StepCounter.getInstance().getStep();
        int question = StepCounter.getInstance().getIndex();
        mTvNum.setText("第" + round + "轮第" + question + "题");
        if (questionType == 5) {
            maxRound = StepCounter.getInstance().getDelay();
        } else {
            maxRound = 10;
        }
        mBtnNextQuestion.setText(question < maxRound ? "下一题" : "结束本轮");
    }

    /**
     * Sends the current question to the child fragment that matches the type. Types 1 and 6 have
     * no branch here, so for them only the labels are updated.
     */
    public final void refreshCurrentFragment() {
        switch (questionType) {
            case 3:
                ((MgrQuestionFillingFragment) gameFragment).showQuestion(questionInfo);
                break;
            case 4:
                ((MgrQuestionMusicFragment) gameFragment).bindQuestion(questionInfo);
                break;
            case 5:
                ((MgrQuestionBatonFragment) gameFragment).showQuestion(questionInfo);
                break;
            case 2:
                ((MgrQuestionQuickFragment) gameFragment).bindQuestion(questionInfo);
                break;
        }
        updateRoundLabels();
    }

    /**
     * Reads totals from ScoreCache, not from groupScores, as group title, full-width colon, score,
     * then "分".
     */
    public final void updateTotalScores() {
        mTvTotalScore1.setText(ScriptPlayer.getInstance().getFirstGroupTitle() + "：" + ScoreCache.getInstance().getScoreOne() + "分");
        mTvTotalScore2.setText(ScriptPlayer.getInstance().getSecondGroupTitle() + "：" + ScoreCache.getInstance().getScoreTwo() + "分");
        mTvTotalScore3.setText(ScriptPlayer.getInstance().getThirdGroupTitle() + "：" + ScoreCache.getInstance().getScoreThree() + "分");
        mTvTotalScore4.setText(ScriptPlayer.getInstance().getFourthGroupTitle() + "：" + ScoreCache.getInstance().getScoreFour() + "分");
    }

    /**
     * Stored in confirmDialog like the next-question prompt. Confirming sends roundOver and opens
     * the round popup.
     */
    public final void showEndRoundConfirm() {
        confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setContent("当前题目正在作答,\n是否立即结束本轮?", "取消", "确定", view -> onEndRoundConfirmed(view), null);
        confirmDialog.show();
    }

    /**
     * Closes any open dialog first, then opens the picker for the type. Type 5 binds to the
     * question's answering group, type 6 binds to the history child's current group parsed as an
     * integer, and the rest list every group.
     */
    public final void showAnswerPicker() {
        releaseDialogs();
        switch (questionType) {
            case 5:
                answerDialog = new AnswerGroupDialog(activity);
                ((AnswerGroupDialog) answerDialog).bind(questionInfo.getWhoIsAnswer(), (groupId, result) -> onBatonAnswerChecked(groupId, result));
                break;
            case 6:
                answerDialog = new RunGroupDialog(activity);
                ((RunGroupDialog) answerDialog).bind(Integer.valueOf(((MgrQuestionHistoryFragment) gameFragment).getCurrentGroup()), groupList, (groupId, result) -> onHistoryAnswerSelected(groupId, result));
                break;
            default:
                answerDialog = new GroupSelectDialog(activity);
                ((GroupSelectDialog) answerDialog).setGroups(groupList, (groupId, result) -> onQuickAnswerChecked(groupId, result));
                break;
        }
        answerDialog.show();
    }

    private void onExitConfirmed(View view) {
        requestGameOver();
    }

    private void onNextQuestionClicked(View view) {
        proceedToNextQuestion();
    }

    private void onNextRoundClicked(View view) {
        requestNextRound();
    }

    private void onScoreExitClicked(View view) {
        requestGameOver();
    }

    /**
     * The emitted time value is unused; only the tip is dismissed.
     */
    private void onTimerTick(Long time) {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    private void onSkipConfirmed(View view) {
        fetchNextQuestion(false);
    }

    private void onEndRoundConfirmed(View view) {
        finishRound();
    }

    private void onBatonAnswerChecked(int groupId, int result) {
        submitCheckAnswer(groupId, result);
    }

    /**
     * The history step only uses the group id; the result argument is ignored.
     */
    private void onHistoryAnswerSelected(int groupId, int result) {
        submitHistoryStep(groupId);
    }

    private void onQuickAnswerChecked(int groupId, int result) {
        submitCheckAnswer(groupId, result);
    }

    /**
     * Runs after ScriptPlayer has started the next link, so dialogs from the finished link are
     * closed.
     */
    private void onAdvanceCallback() {
        releaseDialogs();
    }

    /**
     * Needs a connected socket and otherwise only shows a toast. Posts group, login order and
     * result to the baton or quick-answer endpoint. The success handler is empty, and the result
     * dialog is only opened by the onScores socket callback, not by this response.
     */
    public final void submitCheckAnswer(int groupId, int result) {
        if (!SocketManager.getInstance().isConnected()) {
            ToastUtils.showShort("重连中，请稍后");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("groupId", groupId);
        params.addProperty("hallId", SocketManager.getInstance().getLoginOrder());
        params.addProperty("result", result);
        String url = questionType == 5
            ? "http://192.168.1.42:5080/batonGame/checkAnswer"
            : "http://192.168.1.42:5080/quickAnswer/checkAnswer";
        HttpClient.getInstance()
                .post(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData bean) {
                    }
                });
    }
}
