package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gartaro.entity.gson.QuestionInfo;

import com.app.base.SimpleFragment;
import com.app.util.ImageUtils;

import u784.u780.u58f.u620;

/**
 * Shows one picture or song question with its answer text and a matching prompt.
 */
public class MgrQuestionQuickFragment extends SimpleFragment {

    @BindView
    public TextView mTvAnswer;
    @BindView
    public TextView mTvType;
    @BindView
    public ImageView mIvImg;

    public static MgrQuestionQuickFragment newInstance(QuestionInfo info) {
        MgrQuestionQuickFragment fragment = new MgrQuestionQuickFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return 2131427417;
    }

    @Override
    public void initView() {
        QuestionInfo info = getArguments().getParcelable("KEY_INFO");
        bindQuestion(info);
    }


    public void bindQuestion(QuestionInfo info) {

        // The answer is shown in full-width brackets, for example "（答案：X）".
        mTvAnswer.setText("（答案：" + info.getContent().getTitle() + "）");

        switch (info.getClassType()) {
            case "idiom":
                mTvType.setText("请猜出此图片代表的成语");
                break;
            case "song":
                mTvType.setText("请猜出此歌曲的名称");
                break;
            case "history":
                mTvType.setText("请猜出此图片代表的历史事件");
                break;
        }

        // Idiom and history questions load a remote image; song questions use a fixed local image.
        // Other types leave the image unchanged.
        switch (info.getClassType()) {
            case "idiom":
            case "history":
                String imageUrl = ImageUtils.getImageUrl(info.getContent().getQuestionPic());
                u620.ޒ(this)
                        .ސ(imageUrl)
                        .֏(new u784.u780.u58f.u790.u783_2().ނ())
                        .ၶ(mIvImg);
                break;
            case "song":
                mIvImg.setImageResource(2131165402);
                break;
        }
    }
}
