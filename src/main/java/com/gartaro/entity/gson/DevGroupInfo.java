/*
 * A group an answer pad can pick, with its id, name, a deletion flag and a connection status.
 */
package com.gartaro.entity.gson;

/**
 * 答题板可选的组
 */
public class DevGroupInfo {
    private int groupId;
    private String name;
    private int isDel;
    private int status;//0未连接

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public int getIsDel() {
        return isDel;
    }

    public int getStatus() {
        return status;
    }
}
