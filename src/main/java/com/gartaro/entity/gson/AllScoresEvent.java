/*
 * Maps a socket score message, which pairs an event name with a data object holding a result, the
 * acting group id and two per-group score maps.
 */
package com.gartaro.entity.gson;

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

    /**
     * scores and score_this_game share the HistoryGameScores type, whose four fields bind to the
     * keys "1" to "4". Any group number above 4 is therefore not kept.
     */
    public static class Data {
        private int result;
        private int groupId;
        private HistoryGameScores scores;
        private HistoryGameScores score_this_game;

        public int getResult() {
            return result;
        }

        public int getGroupId() {
            return groupId;
        }

        public HistoryGameScores getScores() {
            return scores;
        }

        public HistoryGameScores getScore_this_game() {
            return score_this_game;
        }
    }
}
