/*
 * An activity group with its parent id, own id, title and is_del visibility flag.
 */
package com.gartaro.entity.gson;

/**
 * 活动分组
 */
public class GroupInfo {
    private int father_id;
    private int order_people_group_id;
    private String title;
    /**
     * 0显示
     * 1不显示
     */
    private int is_del;

    public int getFather_id() {
        return father_id;
    }

    public int getOrder_people_group_id() {
        return order_people_group_id;
    }

    public String getTitle() {
        return title;
    }

    public int getIs_del() {
        return is_del;
    }

    /**
     * Only is_del 0 counts as enabled; any other value, not just 1, disables the group.
     */
    public boolean isEnable() {
        return is_del == 0;
    }
}
