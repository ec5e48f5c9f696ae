/*
 * Group data built with setters and serialized for the answer pads: name, deletion flag, current
 * and total scores, and a joined flag. It has no getters, so it is only read when serialized.
 */
package com.gartaro.entity.gson;

/**
 * 发送给答题板的组信息
 */
public class SocketGroupInfo {
    private String name;
    private int is_del;
    private int cur_scores;
    private int scores;
    private boolean is_join;

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public void setCur_scores(int cur_scores) {
        this.cur_scores = cur_scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public void setIs_join(boolean is_join) {
        this.is_join = is_join;
    }
}
