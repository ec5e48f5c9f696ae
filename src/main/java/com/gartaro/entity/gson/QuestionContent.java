/*
 * Holds one question's content (title, picture, introduction, a list of strings, an answer type,
 * question and answer audio, answer text and four options A to D) and carries it through a Parcel.
 * writeToParcel writes the twelve fields in a fixed sequence, and the Parcel constructor reads
 * them back in the same sequence, so both lists of calls must change together. QuestionInfo embeds
 * it with writeParcelable and restores it through CREATOR.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 题目
 */

public class QuestionContent implements Parcelable {

    private String title;
    private String questionPic;
    private String introduce;

    /**
     * Parcelled with writeStringList and rebuilt with createStringArrayList. A null list reads
     * back as null, and null elements stay null.
     */
    private List<String> answersPV;// 题目返回的结果
    private int answerType;
    private String questionAudio;//题目听的音频
    private String answerAudio;//答案音频
    private String answerStr;//答案内容
    private String option_A;
    private String option_B;
    private String option_C;
    private String option_D;

    /**
     * Each read takes the next value from the Parcel, so this order must match writeToParcel
     * exactly. answersPV in fourth place and answerType in fifth are the only slots that are not
     * single Strings, so moving them shifts every later field.
     */
    public QuestionContent(Parcel in) {
        title = in.readString();
        questionPic = in.readString();
        introduce = in.readString();
        answersPV = in.createStringArrayList();
        answerType = in.readInt();
        questionAudio = in.readString();
        answerAudio = in.readString();
        answerStr = in.readString();
        option_A = in.readString();
        option_B = in.readString();
        option_C = in.readString();
        option_D = in.readString();
    }

    public String getAnswerAudio() {
        return answerAudio;
    }

    public String getAnswerStr() {
        return answerStr;
    }

    public int getAnswerType() {
        return answerType;
    }

    /**
     * Returns the stored list itself, so edits made by the caller change this object.
     */
    public List<String> getAnswersPV() {
        return answersPV;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getOption_A() {
        return option_A;
    }

    public String getOption_B() {
        return option_B;
    }

    public String getOption_C() {
        return option_C;
    }

    public String getOption_D() {
        return option_D;
    }

    public String getQuestionAudio() {
        return questionAudio;
    }

    public String getQuestionPic() {
        return questionPic;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswerAudio(String answerAudio) {
        this.answerAudio = answerAudio;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setAnswersPV(List<String> answersPV) {
        this.answersPV = answersPV;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setOption_A(String option_A) {
        this.option_A = option_A;
    }

    public void setOption_B(String option_B) {
        this.option_B = option_B;
    }

    public void setOption_C(String option_C) {
        this.option_C = option_C;
    }

    public void setOption_D(String option_D) {
        this.option_D = option_D;
    }

    public void setQuestionAudio(String questionAudio) {
        this.questionAudio = questionAudio;
    }

    public void setQuestionPic(String questionPic) {
        this.questionPic = questionPic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // 0 means the content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.questionPic);
        dest.writeString(this.introduce);
        dest.writeStringList(this.answersPV);
        dest.writeInt(this.answerType);
        dest.writeString(this.questionAudio);
        dest.writeString(this.answerAudio);
        dest.writeString(this.answerStr);
        dest.writeString(this.option_A);
        dest.writeString(this.option_B);
        dest.writeString(this.option_C);
        dest.writeString(this.option_D);
    }

    /**
     * Android finds this field by name when QuestionInfo's readParcelable restores a nested
     * QuestionContent. newArray returns an array of nulls of the requested size.
     */
    public static final Creator<QuestionContent> CREATOR = new Creator<QuestionContent>() {
        @Override
        public QuestionContent createFromParcel(Parcel source) {
            return new QuestionContent(source);
        }

        @Override
        public QuestionContent[] newArray(int size) {
            return new QuestionContent[size];
        }
    };

}
