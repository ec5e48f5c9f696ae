package com.gartaro.entity.gson;

import com.google.gson.annotations.SerializedName;

/**
 * 分数消息 {"eventName":"scores","data":{"result":..,"groupId":..,"scores":{"1":..},"score_this_game":{"1":..}}}
 */
public class AllScoresEvent {
    private String eventName;
    private Data data;

    public String getEventName() {
        return eventName;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int result;
        private int groupId;
        private Scores scores;
        private Scores score_this_game;

        public int getResult() {
            return result;
        }

        public int getGroupId() {
            return groupId;
        }

        public Scores getScores() {
            return scores;
        }

        public Scores getScore_this_game() {
            return score_this_game;
        }
    }

    /**
     * The keys are the group numbers "1" to "4".
     */
    public static class Scores {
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
}
