/*
 * A weather response with status, info code and a list of live readings, each one a WeatherLive.
 */
package com.gartaro.entity.gson;

import java.util.List;

/**
 * 高德天气 /v3/weather/weatherInfo
 */
public class WeatherInfo {
    private String status;
    private String infocode;
    private List<WeatherLive> lives;

    public String getStatus() {
        return status;
    }

    public String getInfocode() {
        return infocode;
    }

    public List<WeatherLive> getLives() {
        return lives;
    }
}
