/*
 * Holds a display entry (title, content, a switch value, a number and an optional ActInfo) that
 * Gson maps from JSON by field name.
 */
package com.gartaro.entity.gson;

import com.google.gson.annotations.SerializedName;

/**
 * 展示对象
 */

public class LinkInfo {
    private String content;
    /**
     * switch is a Java keyword and cannot be a field name, so this annotation maps the JSON key
     * switch onto switchX.
     */
    @SerializedName("switch")
    private String switchX;
    private String title;
    /**
     * An int already defaults to 0, so number is 0 whenever the source supplies no value for it.
     */
    private int number = 0;
    private ActInfo info;

    public String getContent() {
        return content;
    }

    public ActInfo getInfo() {
        return info;
    }

    public int getNumber() {
        return number;
    }

    public String getSwitchX() {
        return switchX;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInfo(ActInfo info) {
        this.info = info;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSwitchX(String switchX) {
        this.switchX = switchX;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
