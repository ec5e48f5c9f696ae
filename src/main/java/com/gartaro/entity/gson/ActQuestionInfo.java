/*
 * Pairs an activity id with a question id and carries both through a Parcel as two ints, written
 * and read in the same order.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

public class ActQuestionInfo implements Parcelable {
    private int activity_id;
    private int question_id;

    /**
     * Both values are ints, so reading them in the other order would not fail. It would silently
     * swap the two ids.
     */
    public ActQuestionInfo(Parcel in) {
        this.activity_id = in.readInt();
        this.question_id = in.readInt();
    }

    public int getActivity_id() {
        return activity_id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activity_id);
        dest.writeInt(this.question_id);
    }

    /**
     * Used when ActInfo's readParcelable restores its nested question_info. newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<ActQuestionInfo> CREATOR = new Creator<ActQuestionInfo>() {
        @Override
        public ActQuestionInfo createFromParcel(Parcel source) {
            return new ActQuestionInfo(source);
        }

        @Override
        public ActQuestionInfo[] newArray(int size) {
            return new ActQuestionInfo[size];
        }
    };
}
