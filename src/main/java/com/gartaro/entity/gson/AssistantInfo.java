/*
 * An activity assistant as listed by the server: its numeric id and display name.
 */
package com.gartaro.entity.gson;

/**
 * 助手
 */
public class AssistantInfo {
    private int activity_assistant_id;
    private String name;

    public int getActivity_assistant_id() {
        return activity_assistant_id;
    }

    public String getName() {
        return name;
    }
}
