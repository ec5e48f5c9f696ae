/*
 * Shows the host's view of a music question. It shows a prompt chosen by the question's class
 * type, the four options wrapped every 15 characters, and a marker beside the correct option.
 * Tapping play sends a play-music request over the socket. The QuestionInfo comes from the
 * "KEY_INFO" argument and is bound once, in initViews.
 */
package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gartaro.entity.gson.QuestionContent;
import com.gartaro.entity.gson.QuestionInfo;
import com.gartaro.redgame.R;

import com.app.base.BaseFragment;
import app.socket.SocketManager;

public class MgrQuestionMusicFragment extends BaseFragment {


    @BindView(R.id.tv_type)
    public TextView mTvType;
    @BindView(R.id.iv_play)
    public ImageView mIvPlay;
    @BindView(R.id.tv_a)
    public TextView mTvA;
    @BindView(R.id.tv_b)
    public TextView mTvB;
    @BindView(R.id.tv_c)
    public TextView mTvC;
    @BindView(R.id.tv_d)
    public TextView mTvD;
    @BindView(R.id.iv_a)
    public ImageView mIvA;
    @BindView(R.id.iv_b)
    public ImageView mIvB;
    @BindView(R.id.iv_c)
    public ImageView mIvC;
    @BindView(R.id.iv_d)
    public ImageView mIvD;

    public static MgrQuestionMusicFragment newInstance(QuestionInfo info) {
        MgrQuestionMusicFragment fragment = new MgrQuestionMusicFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound through the generated view binding, which wraps it in a debounced click listener.
     */
    @OnClick(R.id.iv_play)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_play) {
            SocketManager.getInstance().sendPlayMusic();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427416;
    }

    @Override
    public void initViews() {
        QuestionInfo info = getArguments().getParcelable("KEY_INFO");
        bindQuestion(info);
    }

    /**
     * 每15个字换一行
     */
    public final String wrapText(String text) {
        int length = 15;

        int totalLength = text.length();

        //不超过15个字直接返回
        if (totalLength <= length) {
            return text;
        }

        // The -1 stops a text whose length is an exact multiple from gaining an empty last line.
        // With 31 characters, count = 30/15 = 2, giving chunks 0–15, 15–30 and 30–31. With 30
        // characters, count = 1, giving two full lines.
        int count = (totalLength - 1) / length; //一共分隔成几堆
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i <= count; i++) {
            if (i != 0) { //第一次不换行
                builder.append("\n");
            }
            // Only the last chunk can run past the end and need clamping.
            int end = i * length + length;
            if (end > totalLength) {
                end = totalLength; //越界设置为最后一位
            }
            builder.append(text.substring(i * length, end));
        }
        return builder.toString();
    }


    /**
     * getClassType and getAnswerStr must not be null, because a switch on a null String throws.
     * Any other class type leaves the prompt text as it was.
     */
    public void bindQuestion(QuestionInfo info) {
        // songrelay：歌词接龙 songName：听歌识曲
        switch (info.getClassType()) {
            case "songrelay":
                mTvType.setText("请猜出此歌词的下一句"); //听歌猜歌词
                break;
            case "songName":
                mTvType.setText("请猜出此歌曲的名称");
                break;
        }

        QuestionContent content = info.getContent();
        mTvA.setText(wrapText(content.getOption_A()));
        mTvB.setText(wrapText(content.getOption_B()));
        mTvC.setText(wrapText(content.getOption_C()));
        mTvD.setText(wrapText(content.getOption_D()));

        // Every marker is hidden first, so only the answer's marker shows. An answer other than A
        // to D leaves all four hidden.
        mIvA.setVisibility(View.GONE);
        mIvB.setVisibility(View.GONE);
        mIvC.setVisibility(View.GONE);
        mIvD.setVisibility(View.GONE);
        switch (content.getAnswerStr()) {
            case "A":
                mIvA.setVisibility(View.VISIBLE);
                break;
            case "B":
                mIvB.setVisibility(View.VISIBLE);
                break;
            case "C":
                mIvC.setVisibility(View.VISIBLE);
                break;
            case "D":
                mIvD.setVisibility(View.VISIBLE);
                break;
        }

    }


}
