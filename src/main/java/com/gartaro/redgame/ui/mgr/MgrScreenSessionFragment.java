/*
 * Host control panel for one shared screen. Buttons send round, prize and stop-music commands
 * through SocketManager, and the next button walks the ScriptPlayer programme. initViews picks
 * which buttons show from the screen type and the programme position. The next button moves
 * through a confirm dialog, then a five-second countdown that ends in playNext. Pressing it during
 * the countdown jumps ahead at once. On the last link it becomes an end-game button that clears
 * the back stack.
 */
package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.gartaro.redgame.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.app.base.BaseFragment;
import com.app.dialog.ConfirmDialog;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MgrScreenSessionFragment extends BaseFragment {

    @BindView(R.id.btn_prize)
    public AppCompatButton mBtnPrize;

    @BindView(R.id.btn_stop_music)
    public AppCompatButton mBtnStopMusic;

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_game_tip)
    public TextView mTvGameTip;

    @BindView(R.id.ll_ranking)
    public View mLlRanking;
    @BindView(R.id.btn_one)
    public View mBtnOne;
    @BindView(R.id.btn_two)
    public View mBtnTwo;
    @BindView(R.id.btn_three)
    public View mBtnThree;
    @BindView(R.id.btn_four)
    public View mBtnFour;


    /**
     * 3 shows the stop-music button; 4 shows the ranking and prize controls.
     */
    public int screenType;

    public String title;

    @BindView(R.id.btn_next)
    public AppCompatButton mBtnNext;

    /**
     * Holds the countdown subscription, so that cancelCountdown can stop it.
     */
    public Disposable disposable;
    /**
     * Set in initViews when the programme is on its last link; it turns the next and exit buttons
     * into end-game actions.
     */
    public boolean gameEnded = false;

    public static MgrScreenSessionFragment newInstance(int screenType, String title) {
        MgrScreenSessionFragment fragment = new MgrScreenSessionFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", screenType);
        args.putString("KEY_TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Once set, a further press of next skips the dialog and calls goNextRound, which also stops
     * the running countdown.
     */
    public boolean nextConfirmed = false;

    @OnClick({R.id.btn_exit, R.id.btn_next, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_prize, R.id.btn_stop_music})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                exitScreen();
                break;
            case R.id.btn_next:
                if (gameEnded) {
                    exitScreen();
                } else if (nextConfirmed) {
                    goNextRound();
                } else {
                    showNextDialog();
                }
                break;
            case R.id.btn_one:
                // Buttons one to four send round index 1 to 4.
                SocketManager.getInstance().sendRoundIndex(1);
                break;
            case R.id.btn_two:
                SocketManager.getInstance().sendRoundIndex(2);
                break;
            case R.id.btn_three:
                SocketManager.getInstance().sendRoundIndex(3);
                break;
            case R.id.btn_four:
                SocketManager.getInstance().sendRoundIndex(4);
                break;
            case R.id.btn_prize:
                SocketManager.getInstance().sendPrize();
                break;
            case R.id.btn_stop_music:
                SocketManager.getInstance().sendStopMusic();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelCountdown();
    }

    @Override
    public int getLayoutId() {
        return 2131427418;
    }

    @Override
    public void initViews() {
        screenType = getArguments().getInt("KEY_TYPE");
        title = getArguments().getString("KEY_TITLE");
        mTvTitle.setText(title);
        mTvGameTip.setText("当前屏幕处于：" + title);

        // 3：音乐屏幕，显示停止音乐按钮；4：排行屏幕，显示排行和奖励按钮
        switch (screenType) {
            default:
                mBtnStopMusic.setVisibility(View.GONE);
                mLlRanking.setVisibility(View.GONE);
                mBtnPrize.setVisibility(View.GONE);
                break;
            case 3:
                mBtnStopMusic.setVisibility(View.VISIBLE);
                break;
            case 4:
                showOptionButtons();
                mLlRanking.setVisibility(View.VISIBLE);
                mBtnPrize.setVisibility(View.VISIBLE);
                break;
        }

        int position = ScriptPlayer.getInstance().getPosition();

        // A position of -1 means there is no current link, so the next button is hidden.
        if (position == -1) { //隐藏下一环节按钮
            mBtnNext.setVisibility(View.GONE);
        } else {
            mBtnNext.setVisibility(View.VISIBLE);
            // With 5 links, position 4 is the last, so the button reads as ending the game.
            if (position >= ScriptPlayer.getInstance().getLinkCount() - 1) {
                gameEnded = true;
            }
            mBtnNext.setText(gameEnded ? "结束游戏" : "下一环节提示\n（" + ScriptPlayer.getInstance().getNextLinkTitle() + "）");
        }
    }

    /**
     * Only the number of enabled groups matters, not which ones. If only the third and fourth
     * groups are enabled, count is 2, so buttons one and two are shown. Buttons are never hidden
     * here.
     */
    public final void showOptionButtons() {

        List<View> views = new ArrayList<>();
        views.add(mBtnOne);
        views.add(mBtnTwo);
        views.add(mBtnThree);
        views.add(mBtnFour);

        int count = 0;
        if (ScriptPlayer.getInstance().isFirstGroupEnabled()) {
            count++;
        }
        if (ScriptPlayer.getInstance().isSecondGroupEnabled()) {
            count++;
        }
        if (ScriptPlayer.getInstance().isThirdGroupEnabled()) {
            count++;
        }
        if (ScriptPlayer.getInstance().isFourthGroupEnabled()) {
            count++;
        }

        for (int i = 0; i < count; i++) {
            views.get(i).setVisibility(View.VISIBLE);
        }

    }

    public final void showNextDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The callback goes on the "是" button; the "否" button gets null.
        dialog.setContent("是否播放下一环节提示并进入下一个环节?", "否", "是", view -> onConfirmNext(view), null);
        dialog.show();
    }

    private void onConfirmNext(View view) {
        // The next link's cue is sent before the countdown starts.
        ScriptPlayer.getInstance().sendCustomActSwitch(ScriptPlayer.getInstance().getNextLinkTitle());
        nextConfirmed = true;
        startCountdown();
    }

    public final void startCountdown() {
        mBtnNext.setText("下一环节（5S）");
        // interval emits 0 to 4, one value per second, so values 0 to 4 set the text to 4S down to
        // 0S. onComplete then calls goNextRound about five seconds after the start. AutoDispose
        // also ends the stream at the fragment's ON_DESTROY.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        MgrScreenSessionFragment.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // For example, aLong 0 gives 5 - 0 - 1 = 4, shown after the first second.
                        mBtnNext.setText("下一环节（" + (5 - aLong - 1) + "S）");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                        mBtnNext.setText("下一环节（0S）");
                        goNextRound();
                    }
                });
    }

    public final void cancelCountdown() {
        // Null until a countdown has started; disposing an already finished subscription does
        // nothing further.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public final void goNextRound() {
        // Cancelling first keeps a manual press during the countdown from being followed by a
        // second playNext when the countdown completes.
        cancelCountdown();
        ScriptPlayer.getInstance().playNext(this, activity);
    }

    /**
     * Leaves this screen page; on the programme's last link, the links that stand below it too.
     */
    public final void exitScreen() {
        if (gameEnded) {
            // Pops every entry on the parent fragment manager's back stack.
            getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            pop();
        }
    }
}
