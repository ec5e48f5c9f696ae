/*
 * OkHttp interceptor that copies each outgoing request and, when LoginSession reports a login,
 * adds its stored token as the Authorization header before passing the request on.
 */
package app.net.auth;

import java.io.IOException;

import app.socket.LoginSession;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 添加token
        Request.Builder builder = chain.request().newBuilder();
        if (LoginSession.getInstance().isLoggedIn()) {
            builder.header("Authorization", LoginSession.getInstance().getToken2());
        }
        return chain.proceed(builder.build());
    }
}
