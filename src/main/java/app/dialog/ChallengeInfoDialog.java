/*
 * Fills a challenge dialog from a LinkInfo and its ActInfo: the title, a cover image loaded by
 * Glide, the intro, the questions per round and the duration per round. bind writes to the views,
 * so it must follow onBindView. The hint line is rebuilt by updateHintText from roundCount and the
 * relevance string, both in bind and whenever setRoundCount changes the count. The two buttons
 * read the stored fields at click time and then dismiss.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.redgame.R;
import com.app.base.BaseDialog;
import com.app.util.ImageUtils;
import com.gartaro.entity.gson.ActInfo;
import com.gartaro.entity.gson.LinkInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.viewkit.base.dialog.holder.ViewHolder;

/**
 * Dialog describing one challenge link; "know" starts it with the bound maxCount, "select" hands
 * back the chosen round count and index.
 */
public class ChallengeInfoDialog extends BaseDialog {
    public TextView titleView;
    public ImageView coverImage;
    public TextView introView;
    public TextView questionView;
    public TextView hintView;
    public TextView durationView;

    public LinkInfo linkInfo;
    public int maxCount;
    public int index;
    /**
     * Defaults to 1 and is replaced by the link's number only when bind gets an index other than
     * -1; the select button passes it to onSelect.
     */
    public int roundCount = 1;
    public ChallengeInfoListener listener;

    public ChallengeInfoDialog(Context context) {
        super(context);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        titleView = (TextView) holder.findViewById(R.id.tv_title);
        coverImage = (ImageView) holder.findViewById(R.id.iv_bg);
        introView = (TextView) holder.findViewById(R.id.tv_introduce);
        questionView = (TextView) holder.findViewById(R.id.tv_questoin_number);
        hintView = (TextView) holder.findViewById(R.id.tv_hint);
        durationView = (TextView) holder.findViewById(R.id.tv_duration);
        holder.findViewById(R.id.btn_know).setOnClickListener(v -> onStartClick(v));
        holder.findViewById(R.id.btn_select).setOnClickListener(v -> onPlanClick(v));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activity_info;
    }

    /**
     * Passes maxCount as given to bind, not roundCount, so round changes made through
     * setRoundCount do not affect this path.
     */
    private void onStartClick(View view) {
        if (listener != null) {
            listener.onStart(linkInfo, maxCount);
        }
        dismiss();
    }

    private void onPlanClick(View view) {
        if (listener != null) {
            listener.onSelect(linkInfo, roundCount, index);
        }
        dismiss();
    }

    public void bind(LinkInfo linkInfo, int maxCount, int index, ChallengeInfoListener listener) {
        this.linkInfo = linkInfo;
        this.maxCount = maxCount;
        this.index = index;
        this.listener = listener;

        titleView.setText(linkInfo.getTitle());
        ActInfo actInfo = linkInfo.getInfo();
        // Uses the first menu picture, so the list needs at least one entry; the placeholder
        // colour is shown both while loading and on failure.
        Glide.with(context)
                .load(ImageUtils.getImageUrl(actInfo.getMenu_pics().get(0).getUri()))
                .apply(new RequestOptions()
                        .placeholder(R.color.image_placeholder)
                        .error(R.color.image_placeholder))
                .into(coverImage);

        // Only relevance "pass_down_gpss" gets the per-group wording; every other value gets the
        // plain per-round wording.
        String unit = linkInfo.getInfo().getRelevance().equals("pass_down_gpss")
                ? "题(每组)，每轮结束将公布得分" : "题，每轮结束将公布得分";
        introView.setText("简介：" + actInfo.getIntro());
        questionView.setText("每轮：" + actInfo.getQuestion_number() + unit);
        // The stored duration is divided by 60 and labelled as minutes.
        durationView.setText("每轮预计耗时：" + actInfo.getDuration() / 60 + "分钟");

        // With index -1 the current roundCount is kept, which for a fresh dialog is 1.
        if (index != -1) {
            roundCount = linkInfo.getNumber();
        }
        updateHintText();
    }

    /**
     * Picks questions per round from relevance. With roundCount 3: "pass_down_gpss" gives 3 × 5 =
     * 15 per group over 3 rounds; "chicken_feather_skdsa" gives 1 × 3 = 3; any other value gives
     * 10 × 3 = 30.
     */
    public final void updateHintText() {
        String relevance = linkInfo.getInfo().getRelevance();
        String hintText;
        if (relevance.equals("pass_down_gpss")) {
            hintText = "每组可答" + roundCount * 5 + "题，共" + roundCount + "轮";
        } else {
            int perRound = relevance.equals("chicken_feather_skdsa") ? 1 : 10;
            hintText = perRound * roundCount + "题，共" + roundCount + "轮";
        }
        hintView.setText(hintText);
    }

    /**
     * Refreshes the hint immediately, so the displayed total always matches the count that
     * onSelect will report.
     */
    public void setRoundCount(int roundCount) {
        this.roundCount = roundCount;
        updateHintText();
    }

    public interface ChallengeInfoListener {
        void onStart(LinkInfo linkInfo, int maxCount);

        void onSelect(LinkInfo linkInfo, int roundCount, int index);
    }
}
