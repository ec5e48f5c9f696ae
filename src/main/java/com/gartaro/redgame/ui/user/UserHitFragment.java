/*
 * Runs one hit round on the user side. The socket listener registered in initViews waits for a
 * start event, which arms the button and starts a five-second timer. A tap while armed submits a
 * hit count of 1; if the timer fires first, the button is disabled and 0 is submitted, and either
 * path cancels the pending timer. The server reply decides whether the fragment stays for another
 * round or pops, and a close event or a confirmed back press also pops.
 */
package com.gartaro.redgame.ui.user;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.HistoryGameHitPrepare;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.app.base.BaseFragment;
import com.app.dialog.ConfirmDialog;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;
import app.game.listener.GameEventListener;
import app.socket.SocketManager;
import app.common.json.RequestParams;
import com.tencent.mmkv.MMKV;
import com.app.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class UserHitFragment extends BaseFragment {
    /**
     * Handle of the pending countdown, kept so submitHitNumber can cancel it; without that, a tap
     * followed by the timer would submit twice.
     */
    public Disposable subscription;
    /**
     * Set by enableStartButton and cleared when the timer fires or a continued round succeeds;
     * onClick ignores taps while it is false.
     */
    public boolean ready = false;
    /**
     * Written by onHistoryPrepared on the listener's calling thread and read in onSuccess on the
     * main thread, hence volatile; when true, a successful submit keeps the fragment for another
     * round instead of popping.
     */
    public volatile boolean submitting = false;
    @BindView(R.id.btn_hit)
    public AppCompatButton mBtnStart;

    @Override
    public boolean onBackPressed() {
        // A new dialog is built on each press and kept in the field so onDestroyView can dismiss
        // whichever one is open; the fragment pops only on confirm.
        dialog = new ConfirmDialog(activity);
        dialog.setContent("放弃游戏并退出？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        }, null);
        dialog.show();
        return true;
    }

   public ConfirmDialog dialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dialog != null){
            dialog.dismiss();
        }

        // Unregisters the listener added in initViews, so socket events no longer reach a fragment
        // whose views are gone.
        SocketManager.getInstance().removeListener(hitListener);

    }

    @OnClick({R.id.btn_hit})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_hit && ready){
            submitHitNumber(1);
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427425;
    }

    @Override
    public void initViews() {

        SocketManager.getInstance().addListener(hitListener);

    }

    public final void startCountdown() {

        // Emits a single tick after five seconds because of take(1), and is disposed automatically
        // on ON_DESTROY.
        Observable.interval(5L, TimeUnit.SECONDS)
                .take(1L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        //如果还未开始游戏  提交一次默认值
                        ready = false;
                        // The button is disabled and ready cleared before 0 is sent, so a tap
                        // arriving during the request is ignored.
                        mBtnStart.setEnabled(false);
                        submitHitNumber(0);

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
     * 提交击鼓数
     */
    public final void submitHitNumber(int number) {

        if (subscription != null){
            subscription.dispose();
        }

        // The login screen's bindPad stores PAD_GROUP_INDEX 1-based, so it is sent unchanged as
        // the group id; 0 means nothing was saved.
        int groupId = MMKV.defaultMMKV().getInt("PAD_GROUP_INDEX", 0);

        RequestParams map = new RequestParams();
        map.put("groupId", groupId);
        map.put("hallId", MMKV.defaultMMKV().getString("PAD_NUM", ""));
        map.put("hitNumber", number);

        HttpClient.getInstance()
                .send("http://192.168.1.42:5080/historyGame/steps", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(2, 1000))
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
                    public void onException(Throwable e) {
                        ToastUtil.show("网络异常，请重试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtil.show(msg);
                        pop();
                    }

                    @Override
                    public void onSuccess(EmptyData emptyData) {
                        ToastUtil.show("操作成功");

                        // If a prepare event arrived before this reply, the round continues. The
                        // flag is consumed and the button re-enabled with a new background but
                        // left unarmed until the next start event; otherwise the fragment pops.
                        if (submitting){
                            submitting = false;
                            mBtnStart.setBackgroundResource(2131165305);
                            mBtnStart.setEnabled(true);
                            ready = false;
                        }else {
                            pop();
                        }

                    }
                });

    }

    public GameEventListener hitListener = new GameEventListener() {
        @Override
        public void onHitClose() {
            super.onHitClose();
            // Both handlers are posted to the UI thread because they touch views and the back
            // stack.
            activity.runOnUiThread(() -> exitGameOnUi());
        }

        @Override
        public void onHitStart() {
            super.onHitStart();
            activity.runOnUiThread(() -> enableStartOnUi());
        }

        @Override
        public void onHistoryPrepared(HistoryGameHitPrepare msg) {
            super.onHistoryPrepared(msg);

           submitting = true;
        }
    };

    public final void enableStartButton() {
        // Arms a round by changing the background, setting ready and starting the five-second
        // countdown; it is reached from onHitStart on the UI thread.
        mBtnStart.setBackgroundResource(2131165303);
        ready = true;
        startCountdown();
    }

    private void enableStartOnUi() {
        enableStartButton();

    }

    private void exitGameOnUi() {
        pop();
    }

}
