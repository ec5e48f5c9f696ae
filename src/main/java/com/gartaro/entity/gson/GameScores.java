/*
 * Holds four integer scores, one per group. The constructor sets all four together and the setters
 * change them one at a time.
 */
package com.gartaro.entity.gson;

public class GameScores {
    private int groupScores1;
    private int groupScores2;
    private int groupScores3;
    private int groupScores4;

    /**
     * There is no no-argument constructor, so every instance starts with all four scores given. No
     * range is checked, so negative or zero values are stored as passed.
     */
    public GameScores(int groupScores1, int groupScores2, int groupScores3, int groupScores4) {
        this.groupScores1 = groupScores1;
        this.groupScores2 = groupScores2;
        this.groupScores3 = groupScores3;
        this.groupScores4 = groupScores4;
    }

    public int getGroupScores1() {
        return groupScores1;
    }

    public int getGroupScores2() {
        return groupScores2;
    }

    public int getGroupScores3() {
        return groupScores3;
    }

    public int getGroupScores4() {
        return groupScores4;
    }

    public void setGroupScores1(int groupScores1) {
        this.groupScores1 = groupScores1;
    }

    public void setGroupScores2(int groupScores2) {
        this.groupScores2 = groupScores2;
    }

    public void setGroupScores3(int groupScores3) {
        this.groupScores3 = groupScores3;
    }

    public void setGroupScores4(int groupScores4) {
        this.groupScores4 = groupScores4;
    }
}
