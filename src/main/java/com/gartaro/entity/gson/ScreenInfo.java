/*
 * A bound large screen: its sid and is_oline, boxed so that an absent value can stay null.
 */
package com.gartaro.entity.gson;

/**
 * 已绑定的大屏
 */
public class ScreenInfo {
    private String sid;
    private Integer is_oline;//1在线

    public String getSid() {
        return sid;
    }

    public Integer getIs_oline() {
        return is_oline;
    }
}
