/*
 * Holds one question entry and carries it through a Parcel: a class type, a nested
 * QuestionContent, its own question, answer and four options, a nested BatonQuestionInfo, and an
 * int for who answers. writeToParcel writes these ten values in a fixed sequence, and the Parcel
 * constructor reads them back in that same sequence. Both nested objects go through
 * writeParcelable and readParcelable, so each is restored by its own CREATOR, and a null one comes
 * back as null.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 题目 response 每道题
 */

public class QuestionInfo implements Parcelable {
    /**
     * Declared first but parcelled ninth. Only the order of the read and write calls matters, not
     * the order in which fields are declared.
     */
    private BatonQuestionInfo questionInfo;//题目所对应的期数返回对象

    private String classType;
    private QuestionContent content;

    private String question;
    private String answer;
    /**
     * These four options are stored apart from the option fields inside content. Both sets are
     * parcelled, and neither is copied from the other.
     */
    private String option_A;
    private String option_B;
    private String option_C;
    private String option_D;

    private int whoIsAnswer;//谁来回答题目

    public QuestionInfo(Parcel in) {
        classType = in.readString();
        // readParcelable reads the class name written by writeParcelable and uses this class
        // loader to locate QuestionContent.CREATOR.
        content = in.readParcelable(QuestionContent.class.getClassLoader());
        question = in.readString();
        answer = in.readString();
        option_A = in.readString();
        option_B = in.readString();
        option_C = in.readString();
        option_D = in.readString();
        // Must stay after option_D and before whoIsAnswer to line up with writeToParcel. Because
        // writeParcelable and readParcelable are used here, BatonQuestionInfo has to be
        // Parcelable.
        questionInfo = in.readParcelable(BatonQuestionInfo.class.getClassLoader());
        whoIsAnswer = in.readInt();
    }

    public BatonQuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(BatonQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    public int getWhoIsAnswer() {
        return whoIsAnswer;
    }

    public void setWhoIsAnswer(int whoIsAnswer) {
        this.whoIsAnswer = whoIsAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public QuestionContent getContent() {
        return content;
    }

    public void setContent(QuestionContent content) {
        this.content = content;
    }

    public String getOption_A() {
        return option_A;
    }

    public void setOption_A(String option_A) {
        this.option_A = option_A;
    }

    public String getOption_B() {
        return option_B;
    }

    public void setOption_B(String option_B) {
        this.option_B = option_B;
    }

    public String getOption_C() {
        return option_C;
    }

    public void setOption_C(String option_C) {
        this.option_C = option_C;
    }

    public String getOption_D() {
        return option_D;
    }

    public void setOption_D(String option_D) {
        this.option_D = option_D;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classType);
        // flags is passed on so the nested content is written with the same flags as this object.
        dest.writeParcelable(this.content, flags);
        dest.writeString(this.question);
        dest.writeString(this.answer);
        dest.writeString(this.option_A);
        dest.writeString(this.option_B);
        dest.writeString(this.option_C);
        dest.writeString(this.option_D);
        dest.writeParcelable(this.questionInfo, flags);
        dest.writeInt(this.whoIsAnswer);
    }

    public static final Creator<QuestionInfo> CREATOR = new Creator<QuestionInfo>() {
        @Override
        public QuestionInfo createFromParcel(Parcel source) {
            return new QuestionInfo(source);
        }

        @Override
        public QuestionInfo[] newArray(int size) {
            return new QuestionInfo[size];
        }
    };
}
