/*
 * Shows a question (image, title, intro) in a dialog that cannot be cancelled, with a ten-second
 * countdown on the publish button. The pause button stops or restarts the countdown. When it runs
 * out, or when publish is tapped, performConfirm stops the timer and calls cancelListener.
 * countdownDisposable is the only timer handle: startCountdown, pause, confirm and dismissal all
 * dispose it through cancelCountdown. Publishing can also send a show-scores message once enough
 * answers are in.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.gartaro.redgame.R;
import com.app.base.BaseDialog;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;
import com.app.util.ImageUtils;
import com.gartaro.entity.gson.FeatherQuestionInfo;
import com.bumptech.glide.Glide;
import com.viewkit.base.dialog.holder.ViewHolder;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ScoreCountdownDialog extends BaseDialog {
    public ImageView avatarView;
    public TextView titleView;
    public TextView introView;
    public AppCompatButton pauseButton;
    public AppCompatButton secondButton;
    public AppCompatButton publishButton;

    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;
    public Disposable countdownDisposable;
    /**
     * Compared on publish with the current link's number to decide whether scores are sent.
     */
    public int answerCount = 0;

    public ScoreCountdownDialog(Context context) {
        super(context);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        avatarView = (ImageView) holder.findViewById(R.id.iv_bg);
        titleView = (TextView) holder.findViewById(R.id.tv_title);
        introView = (TextView) holder.findViewById(R.id.tv_content);
        pauseButton = (AppCompatButton) holder.findViewById(R.id.btn_start);
        secondButton = (AppCompatButton) holder.findViewById(R.id.btn_confim_answer);
        publishButton = (AppCompatButton) holder.findViewById(R.id.btn_publish);

        holder.findViewById(R.id.btn_start).setOnClickListener(v -> onPauseClick(v));
        holder.findViewById(R.id.btn_confim_answer).setOnClickListener(v -> onSecondClick(v));
        holder.findViewById(R.id.btn_publish).setOnClickListener(v -> onPublishClick(v));

        // The countdown starts as soon as the views are bound, before bindQuestion fills the
        // content; the dismiss listener stops the timer whenever the dialog closes.
        startCountdown();
        dialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_score_confirm;
    }

    @Override
    public void configureDialog() {
        super.configureDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void onPauseClick(View view) {
        // The button's own label is the running state: while it reads the pause text, the timer is
        // running. Pausing resets the publish label to the full 10 seconds, and resuming restarts
        // from 10 rather than from the remaining time.
        if (pauseButton.getText().toString().equals("暂停")) {
            pauseButton.setText("继续");
            cancelCountdown();
            publishButton.setText("公布评分（10S）");
        } else {
            startCountdown();
        }
    }

    /**
     * Only forwards the click to confirmListener; it neither stops the countdown nor dismisses.
     */
    private void onSecondClick(View view) {
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }

    private void onPublishClick(View view) {
        // Scores are sent only when ScriptPlayer has a position other than -1 and answerCount has
        // reached the link's number. For example, with number 5, answerCount 5 sends and 4 does
        // not; performConfirm runs either way.
        if (ScriptPlayer.getInstance().getPosition() != -1) {
            int totalAnswers = ScriptPlayer.getInstance().getCurrentLink().getNumber();
            if (answerCount >= totalAnswers) {
                SocketManager.getInstance().sendShowScores();
            }
        }
        performConfirm(view);
    }

    private void onDialogDismiss(DialogInterface dialog) {
        cancelCountdown();
    }

    public final void startCountdown() {
        pauseButton.setText("暂停");
        // Disposes any earlier subscription first, so two timers never update the label at once.
        cancelCountdown();
        publishButton.setText("公布评分（10S）");
        // Ticks once per second for ten seconds, then publishes automatically.
        Observable.interval(1L, TimeUnit.SECONDS)
                .take(10L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                countdownDisposable = disposable;
            }

            @Override
            public void onNext(Long value) {
                // interval emits 0 to 9, so remaining is 9 - value: the first tick after one
                // second shows 9 and the tenth shows 0.
                long remaining = 10 - value - 1;
                publishButton.setText("公布评分（" + remaining + "S）");
            }

            @Override
            public void onComplete() {
                publishButton.setText("公布评分（0S）");
                // Nothing in this class re-enables the button after an automatic publish.
                publishButton.setEnabled(false);
                performConfirm(publishButton);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * The field is never cleared, but disposing an already disposed or completed subscription has
     * no effect.
     */
    public final void cancelCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Does not dismiss the dialog itself; closing is left to cancelListener.
     */
    public final void performConfirm(View view) {
        cancelCountdown();
        if (cancelListener != null) {
            cancelListener.onClick(view);
        }
    }

    public void bindQuestion(int answerCount, FeatherQuestionInfo questionInfo,
                             View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.answerCount = answerCount;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;

        // Uses the first answersPV entry as the image, so that list needs at least one element.
        String avatarUrl = questionInfo.getAnswersPV().get(0);
        Glide.with(context)
                .load(ImageUtils.getImageUrl(avatarUrl))
                .into(avatarView);

        titleView.setText(questionInfo.getTitle());
        String introduce = questionInfo.getIntroduce();
        if (TextUtils.isEmpty(introduce)) {
            introView.setText("");
        } else {
            introView.setText(introduce);
        }

        // Only answerType 1 shows the second button; any other value removes it from the layout.
        if (questionInfo.getAnswerType() == 1) {
            secondButton.setVisibility(View.VISIBLE);
        } else {
            secondButton.setVisibility(View.GONE);
        }
    }
}
