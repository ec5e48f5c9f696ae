package com.gartaro.entity.gson;

import com.google.gson.annotations.SerializedName;

/**
 * The keys are the group numbers "1" to "4".
 */
public class HistoryGameScores {
    @SerializedName("1")
    private int one;
    @SerializedName("2")
    private int two;
    @SerializedName("3")
    private int three;
    @SerializedName("4")
    private int four;

    public int getOne() {
        return one;
    }

    public int getTwo() {
        return two;
    }

    public int getThree() {
        return three;
    }

    public int getFour() {
        return four;
    }
}
