/*
 * Holds a quick question entry (order, game type, answer, a nested QuickQuestionOption and an int
 * for who answers) and carries it through a Parcel. writeToParcel and the Parcel constructor
 * handle the five values in the same sequence, and CREATOR connects the constructor to Android's
 * unparcelling. The getters and setters change single fields with no checks.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickQuestionInfo implements Parcelable {

    /**
     * order is kept as a String, so it is parcelled with writeString and may be null.
     */
    private String order;
    private String gameType;
    private String answer;
    private QuickQuestionOption option;

    /**
     * Spelled as the JSON key "whoIsAnwer". It is parcelled last as an int.
     */
    private int whoIsAnwer;//谁来回答题目

    public QuickQuestionInfo(Parcel in) {
        order = in.readString();
        gameType = in.readString();
        answer = in.readString();
        // readParcelable uses this class loader to find QuickQuestionOption.CREATOR. A null option
        // written by writeParcelable reads back as null, so getOption may return null.
        option = in.readParcelable(QuickQuestionOption.class.getClassLoader());
        whoIsAnwer = in.readInt();
    }

    public String getAnswer() {
        return answer;
    }

    public String getGameType() {
        return gameType;
    }

    public QuickQuestionOption getOption() {
        return option;
    }

    public String getOrder() {
        return order;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setOption(QuickQuestionOption option) {
        this.option = option;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getWhoIsAnwer() {
        return whoIsAnwer;
    }

    public void setWhoIsAnwer(int whoIsAnwer) {
        this.whoIsAnwer = whoIsAnwer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order);
        dest.writeString(this.gameType);
        dest.writeString(this.answer);
        // flags is passed on so the nested option is written with the same flags as this object.
        dest.writeParcelable(this.option, flags);
        dest.writeInt(this.whoIsAnwer);
    }

    public static final Creator<QuickQuestionInfo> CREATOR = new Creator<QuickQuestionInfo>() {
        @Override
        public QuickQuestionInfo createFromParcel(Parcel source) {
            return new QuickQuestionInfo(source);
        }

        @Override
        public QuickQuestionInfo[] newArray(int size) {
            return new QuickQuestionInfo[size];
        }
    };
}
