/*
 * Hands out the JVM's default TLS socket factory.
 */
package app.game.net;

import javax.net.ssl.SSLSocketFactory;

public class SslFactoryProvider {

    public static SSLSocketFactory getSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
