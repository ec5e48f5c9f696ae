package com.app.util;

import android.text.TextUtils;

import com.app.http.ServerUrlInterceptor;

import okhttp3.HttpUrl;

public class ImageUtils {
    /** Where the backend serves the files that entities name by a relative uri. */
    private static final String FILE_HOST = "http://login.example:9501/";

    /**
     * A full http(s) URL stays, a relative uri gets the file host in front; then the server
     * setting applies. null or "" is returned as it is.
     */
    public static String getImageUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }
        // For example, "/img/a.png" becomes FILE_HOST + "img/a.png"; the leading slash is dropped
        // to avoid a double slash.
        String url = uri.startsWith("http") ? uri : FILE_HOST + (uri.startsWith("/") ? uri.substring(1) : uri);
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A URL that HttpUrl cannot parse is returned without the server rewrite.
        return httpUrl == null ? url : ServerUrlInterceptor.rewrite(httpUrl).toString();
    }
}
