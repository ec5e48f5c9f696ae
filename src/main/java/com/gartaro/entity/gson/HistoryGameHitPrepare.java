/*
 * Holds the data of a hit-prepare message: the current group, the next one, and a reward flag with
 * afterForword and a nested Reward. It also carries two per-group score maps, one for the running
 * total and one for this game. The two score fields use HistoryGameScores, so only groups "1" to
 * "4" are kept.
 */
package com.gartaro.entity.gson;

/**
 * 历史游戏 historyGameHitPrepare 消息的 data
 */
public class HistoryGameHitPrepare {
    private int group;
    private int nextGroup;//0没有下一组
    private boolean haveReward;
    private int afterForword;
    private Reward reward;
    private HistoryGameScores scoresForTatol;
    private HistoryGameScores scoresForThisGame;

    public int getGroup() {
        return group;
    }

    public int getNextGroup() {
        return nextGroup;
    }

    public boolean isHaveReward() {
        return haveReward;
    }

    public int getAfterForword() {
        return afterForword;
    }

    public Reward getReward() {
        return reward;
    }

    public HistoryGameScores getScoresForTatol() {
        return scoresForTatol;
    }

    public HistoryGameScores getScoresForThisGame() {
        return scoresForThisGame;
    }

    /**
     * A nested object that holds only afterReward.
     */
    public static class Reward {
        private int afterReward;

        public int getAfterReward() {
            return afterReward;
        }
    }
}
