/*
 * Supplies TLS sockets from a default-initialised SSLContext and doubles as a hostname verifier.
 * Every createSocket overload forwards to that context's factory. verify can pin the connection to
 * one expected host name before applying the platform's default check.
 */
package talvatra;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

class HostVerifyingSocketFactory extends SSLSocketFactory implements HostnameVerifier {

    /**
     * Static, so every instance forwards to the factory made by the most recently constructed one.
     */
    private static SSLSocketFactory delegate;
    private final String expectedHost;

    public HostVerifyingSocketFactory(String targetHost, String expectedHost) {
        this.expectedHost = expectedHost;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make JSSE use its default ones.
            sslContext.init(null, null, new SecureRandom());
            delegate = sslContext.getSocketFactory();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public Socket createSocket(Socket socket, String s, int i, boolean b)
            throws IOException {
        return delegate.createSocket(socket, s, i, b);
    }

    public Socket createSocket(InetAddress inaddr, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        return delegate.createSocket(inaddr, port, localAddress, localPort);
    }

    public Socket createSocket(InetAddress address, int port) throws IOException {
        return delegate.createSocket(address, port);
    }

    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1)
            throws IOException {
        return delegate.createSocket(s, i, inetAddress, i1);
    }

    public Socket createSocket(String s, int i) throws IOException {
        return delegate.createSocket(s, i);
    }

    public String[] getDefaultCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * With no expected host, defers to the default verifier for s. Otherwise s must equal
     * expectedHost exactly, and the default check then runs against expectedHost.
     */
    public boolean verify(String s, SSLSession sslSession) {
        if (expectedHost == null)
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        else
            return Objects.equals(expectedHost, s)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, sslSession);
    }

    public Socket createSocket() throws IOException {
        return delegate.createSocket();
    }
}
