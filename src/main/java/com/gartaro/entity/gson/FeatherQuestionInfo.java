/*
 * A feather-letter question: an event date, a title, an introduction, a list of accepted answer
 * strings and an integer answer type. It is Parcelable so it can be passed between Android
 * components. Its only constructor reads a Parcel, and it has no setters.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 鸡毛信题目
 */
public class FeatherQuestionInfo implements Parcelable {
    private String eventDate;
    private String title;
    private String introduce;
    private List<String> answersPV;
    private int answerType;

    /**
     * The read order is three strings, then the list, then the int, the same order writeToParcel
     * uses.
     */
    public FeatherQuestionInfo(Parcel in) {
        eventDate = in.readString();
        title = in.readString();
        introduce = in.readString();
        // createStringArrayList is the counterpart of writeStringList. A list written as null is
        // read back as null, not as an empty list.
        answersPV = in.createStringArrayList();
        answerType = in.readInt();
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<String> getAnswersPV() {
        return answersPV;
    }

    public int getAnswerType() {
        return answerType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list is written between the strings and the int; moving it here means moving its read in
     * the constructor too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventDate);
        dest.writeString(this.title);
        dest.writeString(this.introduce);
        dest.writeStringList(this.answersPV);
        dest.writeInt(this.answerType);
    }

    public static final Creator<FeatherQuestionInfo> CREATOR = new Creator<FeatherQuestionInfo>() {
        @Override
        public FeatherQuestionInfo createFromParcel(Parcel source) {
            return new FeatherQuestionInfo(source);
        }

        @Override
        public FeatherQuestionInfo[] newArray(int size) {
            return new FeatherQuestionInfo[size];
        }
    };
}
