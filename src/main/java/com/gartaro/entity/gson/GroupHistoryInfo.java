/*
 * Holds one group's progress in the history game: an index kept as a string, a step count and a
 * name. GroupHistoryAdapter compares groupIndex with its selected group by string equality, so
 * both must use the same format.
 */
package com.gartaro.entity.gson;

/**
 * 历史游戏中一组的进度
 */
public class GroupHistoryInfo {
    private String groupIndex;
    private int groupStep;
    private String groupName;

    public String getGroupIndex() {
        return groupIndex;
    }

    public int getGroupStep() {
        return groupStep;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupStep(int groupStep) {
        this.groupStep = groupStep;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
