/*
 * Names the default opening scene by its id, together with that scene's full details.
 */
package com.gartaro.entity.gson;

/**
 * 默认开场
 */
public class DefaultOpenInfo {
    private int open_scene_id;
    private OpenSceneInfo open_scene_info;

    public int getOpen_scene_id() {
        return open_scene_id;
    }

    public OpenSceneInfo getOpen_scene_info() {
        return open_scene_info;
    }
}
