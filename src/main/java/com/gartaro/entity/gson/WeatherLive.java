/*
 * One live weather reading: the condition text and the temperature, both kept as strings.
 */
package com.gartaro.entity.gson;

/**
 * 实况天气
 */
public class WeatherLive {
    private String weather;
    private String temperature;

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}
