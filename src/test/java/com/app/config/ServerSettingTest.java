package com.app.config;

import static org.junit.Assert.assertEquals;

import com.app.http.HttpClient;
import com.gartaro.entity.gson.WeatherInfo;
import com.gartaro.redgame.AppTestBase;

import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;

import java.net.URI;
import java.util.HashMap;

import app.game.net.SocketClient;

/** AppConfig.serverUrl takes the place of scheme, host and port; path and query stay. */
public class ServerSettingTest extends AppTestBase {

    @Test
    public void httpRequestGoesToTheServerSetting() {
        WeatherInfo weather = HttpClient.getInstance()
                .getWeather("https://restapi.amap.com/v3/weather/weatherInfo", "YOUR_AMAP_KEY", "110000")
                .blockingFirst();
        assertEquals("1", weather.getStatus());
        assertEquals("晴", weather.getLives().get(0).getWeather());
    }

    @Test
    public void webSocketUriGoesToTheServerSettingWithItsScheme() {
        String path = "/ws/robAnswer/RG20240001/0/dev?x=1";
        assertEquals("ws://127.0.0.1:" + server.getPort() + path, uriOf("ws://192.168.1.42:5080" + path));
        AppConfig.serverUrl = "https://game.example:8443";
        // An https setting becomes wss, keeping its own port.
        assertEquals("wss://game.example:8443" + path, uriOf("ws://192.168.1.42:5080" + path));
        // With no setting the URI stays as given.
        AppConfig.serverUrl = null;
        assertEquals("ws://192.168.1.42:5080" + path, uriOf("ws://192.168.1.42:5080" + path));
    }

    /**
     * Builds a client with empty handlers only to read the URI it resolved; it is never connected
     * here.
     */
    private static String uriOf(String url) {
        return new SocketClient(URI.create(url), new HashMap<>()) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        }.getURI().toString();
    }
}
