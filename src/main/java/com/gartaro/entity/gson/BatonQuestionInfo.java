/*
 * A relay-race question: its text, the answer content and four option strings. It is Parcelable so
 * it can be passed between Android components. Without setters, its fields are filled only by
 * parsing or from a parcel. The only constructor takes a Parcel, so code cannot build an instance
 * directly.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接力赛题目
 */
public class BatonQuestionInfo implements Parcelable {
    private String question;
    private String answerStr;//答案内容
    private String option_A;
    private String option_B;
    private String option_C;
    private String option_D;

    /**
     * Reads the six strings in the same order writeToParcel writes them: question, answer, then
     * options A to D. A reordering must be made in both places, or answer and options come back
     * swapped.
     */
    public BatonQuestionInfo(Parcel in) {
        question = in.readString();
        answerStr = in.readString();
        option_A = in.readString();
        option_B = in.readString();
        option_C = in.readString();
        option_D = in.readString();
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswerStr() {
        return answerStr;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are ignored because every field is a String. A null string is written and read back as
     * null by Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.question);
        dest.writeString(this.answerStr);
        dest.writeString(this.option_A);
        dest.writeString(this.option_B);
        dest.writeString(this.option_C);
        dest.writeString(this.option_D);
    }

    /**
     * Parcel-based rebuilding goes through this CREATOR, which calls the Parcel constructor for
     * each item.
     */
    public static final Creator<BatonQuestionInfo> CREATOR = new Creator<BatonQuestionInfo>() {
        @Override
        public BatonQuestionInfo createFromParcel(Parcel source) {
            return new BatonQuestionInfo(source);
        }

        @Override
        public BatonQuestionInfo[] newArray(int size) {
            return new BatonQuestionInfo[size];
        }
    };
}
