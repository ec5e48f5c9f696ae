/*
 * The response of an IP location lookup: its status and info code, plus the city and adcode it
 * resolved.
 */
package com.gartaro.entity.gson;

/**
 * 高德 IP 定位 /v3/ip
 */
public class IpLocationInfo {
    private String status;
    private String infocode;
    private String city;
    private String adcode;

    public String getStatus() {
        return status;
    }

    public String getInfocode() {
        return infocode;
    }

    public String getCity() {
        return city;
    }

    public String getAdcode() {
        return adcode;
    }
}
