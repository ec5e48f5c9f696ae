/*
 * An opening scene with its id, name and video file. SceneAdapter shows the name and compares the
 * id with its default.
 */
package com.gartaro.entity.gson;

/**
 * 开场场景
 */
public class OpenSceneInfo {
    private int open_scene_id;
    private String name;
    private FileInfoObj video_obj;

    public int getOpen_scene_id() {
        return open_scene_id;
    }

    public String getName() {
        return name;
    }

    public FileInfoObj getVideo_obj() {
        return video_obj;
    }
}
