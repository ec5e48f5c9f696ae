/*
 * Holds an activity's status as parsed from a response: its start and end times as strings, total
 * and used counts, progress and a message. It has only getters, so its values are read-only once
 * parsed.
 */
package com.gartaro.entity.gson;

/**
 * 活动状态
 */
public class ActStatusInfo {
    private int model;
    private String start_time;
    private String end_time;
    private int activity_count;
    private int activity_use_count;
    private int progress;
    private String msg;
    private int sid;

    public int getModel() {
        return model;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getActivity_count() {
        return activity_count;
    }

    public int getActivity_use_count() {
        return activity_use_count;
    }

    public int getProgress() {
        return progress;
    }

    public String getMsg() {
        return msg;
    }

    public int getSid() {
        return sid;
    }
}
