/*
 * Shows the host's view of a quick-guess question: the answer title, a prompt by class type, and a
 * picture. Idiom and history questions load their picture from a URL with Glide. Song questions
 * show a fixed drawable. The QuestionInfo comes from the "KEY_INFO" argument and is bound in
 * initViews.
 */
package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gartaro.entity.gson.QuestionInfo;
import com.gartaro.redgame.R;

import com.app.base.BaseFragment;
import com.app.util.ImageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MgrQuestionQuickFragment extends BaseFragment {

    @BindView(R.id.tv_answer)
    public TextView mTvAnswer;
    @BindView(R.id.tv_type)
    public TextView mTvType;
    @BindView(R.id.iv_img)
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
    public void initViews() {
        QuestionInfo info = getArguments().getParcelable("KEY_INFO");
        bindQuestion(info);
    }


    public void bindQuestion(QuestionInfo info) {

        // The answer always shows here, whatever the class type.
        mTvAnswer.setText("（答案：" + info.getContent().getTitle() + "）");

        // A class type other than these three changes neither the prompt nor the image.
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

        switch (info.getClassType()) {
            case "idiom":
            case "history":
                // The question's picture value goes through ImageUtils.getImageUrl before loading,
                // and fitCenter scales it to fit inside mIvImg.
                String imageUrl = ImageUtils.getImageUrl(info.getContent().getQuestionPic());
                Glide.with(this)
                        .load(imageUrl)
                        .apply(new RequestOptions().fitCenter())
                        .into(mIvImg);
                break;
            case "song":
                mIvImg.setImageResource(2131165402);
                break;
        }
    }
}
