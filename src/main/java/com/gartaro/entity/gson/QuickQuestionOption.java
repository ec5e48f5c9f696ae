/*
 * The four answer options of a quick-answer question, kept as strings. They are Parcelable so they
 * can be passed between Android components. The only constructor reads a Parcel and there are no
 * setters, so values come from parsing or from a parcel.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抢答题的选项
 */
public class QuickQuestionOption implements Parcelable {
    private String option_A;
    private String option_B;
    private String option_C;
    private String option_D;

    /**
     * Reads options A to D in the order writeToParcel writes them. Because all four are strings, a
     * mismatch would not throw; it would shift the option texts between letters.
     */
    public QuickQuestionOption(Parcel in) {
        option_A = in.readString();
        option_B = in.readString();
        option_C = in.readString();
        option_D = in.readString();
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
     * Writes A to D in order; a null option is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.option_A);
        dest.writeString(this.option_B);
        dest.writeString(this.option_C);
        dest.writeString(this.option_D);
    }

    /**
     * Android rebuilds instances from a parcel through this CREATOR, which calls the Parcel
     * constructor.
     */
    public static final Creator<QuickQuestionOption> CREATOR = new Creator<QuickQuestionOption>() {
        @Override
        public QuickQuestionOption createFromParcel(Parcel source) {
            return new QuickQuestionOption(source);
        }

        @Override
        public QuickQuestionOption[] newArray(int size) {
            return new QuickQuestionOption[size];
        }
    };
}
