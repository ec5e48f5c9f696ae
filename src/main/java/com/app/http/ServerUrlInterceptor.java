package com.app.http;

import com.app.config.AppConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies AppConfig.serverUrl: when it is set, each request goes to its scheme, host and port,
 * keeping path and query. Unset, the named host is called as it stands.
 */
public class ServerUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().url(rewrite(request.url())).build());
    }

    public static HttpUrl rewrite(HttpUrl url) {
        // An unparsable serverUrl gives null, so the request goes out unchanged.
        HttpUrl server = AppConfig.serverUrl == null ? null : HttpUrl.parse(AppConfig.serverUrl);
        if (server == null) {
            return url;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
