/*
 * Rewrites the game WebSocket URI through AppConfig.serverUrl before WebSocketClient receives it;
 * subclasses supply the socket callbacks.
 */
package app.game.net;

import com.app.config.AppConfig;

import org.java_websocket.client.WebSocketClient;

import java.net.URI;
import java.util.Map;

/** The game WebSocket; when AppConfig.serverUrl is set, the URI goes to its host and port. */
public abstract class SocketClient extends WebSocketClient {

    public SocketClient(URI uri, Map<String, String> headers) {
        super(applyServerUrl(uri), headers);
    }

    static URI applyServerUrl(URI uri) {
        if (AppConfig.serverUrl == null) {
            return uri;
        }
        URI server = URI.create(AppConfig.serverUrl);
        String scheme = "https".equals(server.getScheme()) ? "wss" : "ws";
        return URI.create(scheme + "://" + server.getRawAuthority() + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
    }
}
