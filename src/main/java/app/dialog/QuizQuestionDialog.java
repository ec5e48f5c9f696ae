/*
 * Shows the result of a group's answer, then the question details, with a countdown that moves the
 * quiz on. showQuestion fills the views and sets the listener, the countdown length and the button
 * label, then startDelayTimer waits 2.5 seconds before swapping the result text for the content
 * and calling startCountdown. The countdown either runs out or is ended by the confirm button, and
 * both paths go through onActionClick, which cancels the countdown and calls the stored listener.
 * Pause stops the countdown and resume restarts it; dismissing the dialog disposes both timers.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.socket.ScriptPlayer;
import app.socket.SocketManager;
import app.socket.StepCounter;

import com.gartaro.entity.gson.BatonQuestionInfo;
import com.gartaro.entity.gson.QuestionContent;
import com.gartaro.entity.gson.QuestionInfo;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.user.UserLoginFragment;

import java.util.concurrent.TimeUnit;

import com.app.base.BaseDialog;
import com.app.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.viewkit.base.dialog.holder.ViewHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 题目弹窗
 */

public class QuizQuestionDialog extends BaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_quiz_question;
    }

    public TextView resultText;
    public View contentView;
    public View idiomLayout;
    public ImageView questionImage;
    public TextView titleText;
    public TextView introText;
    public TextView optionText;

    /**
     * The pause button's label doubles as its state: onPauseClick compares it with the pause text
     * to decide between stopping and restarting.
     */
    public AppCompatButton pauseButton;
    public AppCompatButton confirmButton;
    public AppCompatButton nextButton;

    /**
     * Supplied through showQuestion and called by onActionClick, either from a confirm click or
     * when the countdown finishes.
     */
    public View.OnClickListener confirmListener;
    public String confirmText = "";
    /**
     * Kept so the matching timer can be disposed on dismiss or when a new countdown starts.
     */
    public Disposable delayDisposable;
    public Disposable countdownDisposable;
    /**
     * Length of each countdown in seconds, set by showQuestion to 5 for item type 2 and 10
     * otherwise.
     */
    public int countdownSeconds = 10;

    public QuizQuestionDialog(Context context) {
        super(context);
    }

    @Override
    public void configureDialog() {
        super.configureDialog();
        // The dialog cannot be closed by back or an outside touch, so it only closes when code
        // calls dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        resultText = (TextView) holder.findViewById(R.id.result_text);
        contentView = holder.findViewById(R.id.content_view);
        questionImage = (ImageView) holder.findViewById(R.id.question_image);
        titleText = (TextView) holder.findViewById(R.id.title_text);
        introText = (TextView) holder.findViewById(R.id.intro_text);
        idiomLayout = holder.findViewById(R.id.idiom_layout);
        optionText = (TextView) holder.findViewById(R.id.option_text);

        pauseButton = (AppCompatButton) holder.findViewById(R.id.pause_button);
        confirmButton = (AppCompatButton) holder.findViewById(R.id.confirm_button);
        nextButton = (AppCompatButton) holder.findViewById(R.id.next_button);

        holder.findViewById(R.id.pause_button).setOnClickListener(this::onPauseClick);
        nextButton.setOnClickListener(v -> SocketManager.getInstance().sendPlayNextTip());
        confirmButton.setOnClickListener(this::onConfirmClick);
        // Dismissing disposes the delay timer and the countdown, so neither can update views or
        // fire the listener after the dialog is gone.
        dialog.setOnDismissListener(this::onDialogDismissed);
    }

    // 点击暂停按钮时，停止倒计时并切换按钮文字
    private void onPauseClick(View view) {
        if (pauseButton.getText().toString().equals("暂停")) {
            pauseButton.setText("继续");
            cancelCountdown();
            // The label shows the full countdownSeconds rather than the remaining time, because
            // resuming calls startCountdown, which counts again from the start.
            confirmButton.setText(confirmText + "（"+countdownSeconds + "S）");
        } else {
            startCountdown();
        }
    }

    // 点击确认按钮时执行操作
    private void onConfirmClick(View view) {
        onActionClick(view);
    }

    // 弹窗关闭时释放资源
    private void onDialogDismissed(DialogInterface dialog) {
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }
        cancelCountdown();
    }

    /**
     * cancelCountdown runs first so a resume or a repeated call never leaves two intervals
     * updating the same button. The label and the pause text are reset before the first tick,
     * which comes one second after subscribing.
     */
    public final void startCountdown() {
        pauseButton.setText("暂停");
        cancelCountdown();
        confirmButton.setText(confirmText + "（"+countdownSeconds + "S）");
        Observable.interval(1L, TimeUnit.SECONDS)
                .take(countdownSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so cancelCountdown can stop this interval later.
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The interval emits 0, 1, 2 and so on; with 10 seconds the first tick
                        // gives 10 − 0 − 1 = 9 and the tenth tick gives 10 − 9 − 1 = 0.
                        long secondsLeft = countdownSeconds - aLong - 1;
                        confirmButton.setText(confirmText + "（"+secondsLeft + "S）");
                        // 剩余 3 秒时禁止暂停并播放提示
                        if(secondsLeft==3){
                            // Once disabled, the pause button is not re-enabled in this class.
                            pauseButton.setEnabled(false);
                            SocketManager.getInstance().sendPlayQuestionTip();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // Runs after take has passed countdownSeconds ticks; the answer is then
                    // submitted through the same path as a confirm click.
                    @Override
                    public void onComplete() {
                        confirmButton.setText(confirmText + "（0S）");
                        onActionClick(confirmButton);
                    }
                });
    }

    /**
     * The result text stays up for 2.5 seconds before the question content and countdown appear.
     * The subscription is stored so dismissing the dialog during this wait cancels it.
     */
    public final void startDelayTimer() {
        Observable.timer(2500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        delayDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        resultText.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        startCountdown();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public final void cancelCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * The result 0 is shown as a correct answer and any other value as wrong. The group must be
     * between 1 and the length of GROUP_NAMES, or the array lookup throws. Item type 2 shows the
     * image layout; every other type shows the answer letter with its option text. Call this after
     * onBindView.
     */
    public void showQuestion(int itemType, int result, int group, QuestionInfo questionInfo, View.OnClickListener listener) {
        this.confirmListener = listener;
        if (itemType == 2) {
            countdownSeconds = 5;
        } else {
            countdownSeconds = 10;
        }

        // The label depends on the StepCounter index: below the limit it offers the next question,
        // otherwise the score. The limit is 10, or the StepCounter delay for item type 5; for
        // example, index 9 with limit 10 still gives the next-question label.
        int maxQuestionCount = 10;
        if (itemType == 5) {
            maxQuestionCount = StepCounter.getInstance().getDelay();
        }
        if (StepCounter.getInstance().getIndex() < maxQuestionCount) {
            confirmText = "下一题";
        } else {
            confirmText = "查看得分";
        }
        confirmButton.setText(confirmText);

        // The GROUP_NAMES entry is the fallback; groups 1 to 4 are then replaced by the
        // ScriptPlayer titles.
        String groupText = UserLoginFragment.GROUP_NAMES[group - 1];
        switch (group) {
            case 1:
                groupText = ScriptPlayer.getInstance().getFirstGroupTitle();
                break;
            case 2:
                groupText = ScriptPlayer.getInstance().getSecondGroupTitle();
                break;
            case 3:
                groupText = ScriptPlayer.getInstance().getThirdGroupTitle();
                break;
            case 4:
                groupText = ScriptPlayer.getInstance().getFourthGroupTitle();
                break;
        }
        if (result == 0) {
            resultText.setText(groupText + "\n回答正确");
        } else {
            resultText.setText(groupText + "\n很遗憾，回答错误");
        }
        if (itemType == 2) {
            idiomLayout.setVisibility(View.VISIBLE);
            QuestionContent content = questionInfo.getContent();
            // The idiom class loads the question picture, and other classes load the first entry
            // of the answers list, which must not be empty.
            if (questionInfo.getClassType().equals("idiom")) {
                Glide.with(context).load(ImageUtils.getImageUrl(content.getQuestionPic())).into(questionImage);
            } else {
                Glide.with(context).load(ImageUtils.getImageUrl(content.getAnswersPV().get(0))).into(questionImage);
            }
            titleText.setText(content.getTitle());
            String introduce = content.getIntroduce();
            // An empty or null introduction clears the text so nothing stays from an earlier
            // question.
            if (!TextUtils.isEmpty(introduce)) {
                introText.setText(introduce);
            } else {
                introText.setText("");
            }
        } else {
            StringBuilder optionBuilder = new StringBuilder();
            // Each branch builds a line such as "B.  " followed by option B's text. An answer
            // outside A–D leaves only the letter and its separator.
            if(itemType == 3){
                String answer = questionInfo.getAnswer();
                optionBuilder.append(answer + ".  ");
                switch (answer) {
                    case "A":
                        optionBuilder.append(questionInfo.getOption_A());
                        break;
                    case "B":
                        optionBuilder.append(questionInfo.getOption_B());
                        break;
                    case "C":
                        optionBuilder.append(questionInfo.getOption_C());
                        break;
                    case "D":
                        optionBuilder.append(questionInfo.getOption_D());
                        break;
                }
            }else if(itemType == 5){
                BatonQuestionInfo batonQuestionInfo = questionInfo.getQuestionInfo();
                String answer = batonQuestionInfo.getAnswerStr();
                optionBuilder.append(answer + ".  ");
                switch (answer) {
                    case "A":
                        optionBuilder.append(batonQuestionInfo.getOption_A());
                        break;
                    case "B":
                        optionBuilder.append(batonQuestionInfo.getOption_B());
                        break;
                    case "C":
                        optionBuilder.append(batonQuestionInfo.getOption_C());
                        break;
                    case "D":
                        optionBuilder.append(batonQuestionInfo.getOption_D());
                        break;
                }
            }else {
                // For the songrelay class the next button is shown, which sends a play-next
                // request over the socket when clicked.
                if(questionInfo.getClassType().equals("songrelay")){
                    nextButton.setVisibility(View.VISIBLE);
                }
                QuestionContent content = questionInfo.getContent();
                String answer = content.getAnswerStr();
                optionBuilder.append(answer + ".  ");
                switch (answer) {
                    case "A":
                        optionBuilder.append(content.getOption_A());
                        break;
                    case "B":
                        optionBuilder.append(content.getOption_B());
                        break;
                    case "C":
                        optionBuilder.append(content.getOption_C());
                        break;
                    case "D":
                        optionBuilder.append(content.getOption_D());
                        break;
                }
            }

            optionText.setVisibility(View.VISIBLE);
            optionText.setText(optionBuilder.toString());
        }
        // The countdown only starts after this delay, when the content replaces the result text.
        startDelayTimer();
    }

    /**
     * The countdown is cancelled before the listener runs, so a manual confirm cannot be followed
     * by the countdown finishing and calling the listener a second time.
     */
    public final void onActionClick(View view) {
        cancelCountdown();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }
}
