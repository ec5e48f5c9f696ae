package com.gartaro.entity.gson;

import com.google.gson.annotations.SerializedName;

/**
 * A score per group; the keys are the group numbers "1" to "4" (the history game's and the
 * "scores" message's maps alike).
 */
public class HistoryGameScores {
    /**
     * Gson maps the numeric JSON keys onto these fields; a group key above "4" is dropped and a
     * missing one stays 0.
     */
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

    public void setOne(int one) {
        this.one = one;
    }

    public void setTwo(int two) {
        this.two = two;
    }

    public void setThree(int three) {
        this.three = three;
    }

    public void setFour(int four) {
        this.four = four;
    }
}
