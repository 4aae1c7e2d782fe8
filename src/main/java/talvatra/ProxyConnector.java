/*
 * Opens URL connections and streams, routing them directly, through auto-detected proxies or
 * through a configured HTTP proxy, with timeouts applied on every route. openStream loops:
 * openConnectionWith picks the route, and when reading the stream fails with a connection-level
 * error, handleConnectError shows a retry dialog over the same settings object and the loop tries
 * again. Both entry points that may show that dialog check first that they are not on the SWT
 * thread.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProxyConnector {
    private static final Logger2 log = Loggers.getLogger("q.proxy");
    /**
     * Default timeouts read from two bounded settings; openConnection uses them, while openStream
     * takes its own.
     */
    public static final ConnectionTimeouts defaultConfig = new ConnectionTimeouts(Settings.getInt("proxy.timeout.connect", 0, 2147483647, 10000), Settings.getInt("proxy.timeout.read", 0, 2147483647, '\uea60'));

    @NotNull
    public static InputStream openStream(@NotNull String userName, @NotNull URL url, ConnectionTimeouts timeouts, @NotNull HttpProxySettings settings, @NotNull AuthenticationPrompt action, @NotNull DialogDisplayer displayer) throws IOException {
        // Checked first because a failure may show a dialog and wait for its answer.
        SwtThreads.checkNotSwtThread();

        while(true) {
            // Only errors from getting the stream are retried; an IOException from
            // openConnectionWith, such as an unresolvable host, propagates directly.
            URLConnection connection = openConnectionWith(url, timeouts, settings, action);

            try {
                InputStream stream = FileUtils3.getConnectionStream(connection);
                if (stream == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }

                return stream;
            } catch (IOException handled) {
                String errorMessage = "Could not connect to " + url.getProtocol() + "://" + url.getHost() + ".";
                log.warn(errorMessage, handled);
                // false means the error is not connection-level, so it is rethrown; a declined
                // dialog throws AbortException instead; true starts another attempt that reads the
                // settings again.
                if (!handleConnectError(handled, errorMessage, userName, settings, action, displayer)) {
                    throw handled;
                }
            }
        }
    }

    @NotNull
    public static URLConnection openConnection(@NotNull URL url, @NotNull HttpProxySettings settings, @NotNull AuthenticationPrompt action) throws IOException {
        URLConnection ret = openConnectionWith(url, defaultConfig, settings, action);
        if (ret == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return ret;
        }
    }

    public static URLConnection openConnectionWith(@NotNull URL url, @NotNull ConnectionTimeouts timeouts, @NotNull HttpProxySettings settings, @NotNull AuthenticationPrompt action) throws IOException {
        URLConnection connection = null;
        String proxyHost = settings.getProxyHost();
        int proxyPort = settings.getProxyPort();
        String proxyUser = settings.getProxyUser();
        // Reads as (a proxy is in play and the host is listed in http.nonProxyHosts) or a file
        // URL. Example: a file URL always goes direct; an http URL to a listed host goes direct
        // only when auto-detect or a proxy host is set, otherwise it takes the last branch, which
        // also resolves the host.
        if ((settings.isAutoDetect() || proxyHost != null) && isNonProxyHost(url.getHost()) || "file".equals(url.getProtocol())) {
            log.debug(url.toString() + " ignored for proxy handling");
            connection = url.openConnection();
        } else {
            if (settings.isAutoDetect()) {
                log.debug("auto-detecting proxy for " + url.toString());

                List selectedProxies;
                try {
                    // URL-to-URI failures become IOException, so callers handle a single exception
                    // type.
                    selectedProxies = ProxySelector.getDefault().select(url.toURI());
                } catch (IllegalArgumentException | URISyntaxException e) {
                    throw new IOException("Could not convert URL " + url + " to URI", e);
                }

                Iterator proxyIterator = selectedProxies.iterator();

                // Proxies are tried in the selector's order and the first whose openConnection
                // succeeds is used; an entry with no address means a direct connection. An empty
                // list or all attempts failing ends in an IOException.
                while (proxyIterator.hasNext()) {
                    Proxy currentProxy = (Proxy) proxyIterator.next();
                    SocketAddress address = currentProxy.address();
                    if (address == null) {
                        log.debug(" no proxy");
                    } else {
                        log.info("using auto-detected proxy at " + address + " for " + url.toString());
                    }

                    try {
                        connection = url.openConnection(currentProxy);
                        break;
                    } catch (IOException e) {
                        log.warn(" problem connecting to proxy " + currentProxy.toString(), e);
                    }
                }

                if (connection == null) {
                    throw new IOException("Could not auto-detect a proxy to " + url.toString() + '.');
                }
            } else if (proxyHost != null) {
                log.debug("using proxy " + proxyHost + " (user: " + proxyUser + ") for accessing " + url.toString());
                // Authenticator.setDefault is process-wide, so these credentials then answer proxy
                // requests for every later connection in the JVM, not only this one.
                if (proxyUser != null) {
                    String password = action.getPassword();
                    Authenticator.setDefault(new ProxyAuthenticator(proxyUser, password));
                }

                // Resolving first turns an unknown proxy name into a clear IOException before any
                // connection is made.
                checkHostResolvable(proxyHost, "proxy host");
                InetSocketAddress address1 = new InetSocketAddress(proxyHost, proxyPort);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, address1);
                connection = url.openConnection(proxy);
            } else {
                log.debug("using no proxy accessing " + url.toString());
                checkHostResolvable(url.getHost(), "host");
                connection = url.openConnection();
            }
        }

        timeouts.applyTo(connection);
        URLConnection ret = connection;
        if (connection == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return ret;
        }
    }

    /**
     * Returns false only for errors that are not connection-level; for those it shows a
     * ProxyRetryDialog with the error text and details, returns true when the user confirms and
     * throws AbortException when not.
     */
    public static boolean handleConnectError(@NotNull IOException exc, @NotNull String errorText, @NotNull String userName, @NotNull HttpProxySettings settings, @NotNull AuthenticationPrompt action, @NotNull DialogDisplayer displayer) {
        SwtThreads.checkNotSwtThread();
        if (!isConnectionError(exc)) {
            return false;
        } else {
            StringBuilder details = new StringBuilder();
            String host = settings.getProxyHost();
            if (host != null) {
                // The proxy is named only when a host is configured; auto-detected proxies are not
                // mentioned.
                details.append("Tried to connect using the proxy server ").append(host).append(", port ").append(settings.getProxyPort()).append(".\n");
            }

            details.append("Details: ").append(exc.getMessage());
            boolean confirmed = (new ProxyRetryDialog(errorText, details, userName, settings, action, displayer)).isConfirmed();
            if (!confirmed) {
                throw new AbortException();
            } else {
                return true;
            }
        }
    }

    /**
     * A DNS lookup that fails early with a message naming what could not be resolved; setting
     * proxy.skipResolveIp to true turns it off.
     */
    private static void checkHostResolvable(String hostName, String description) throws IOException {
        if (!Settings.getBoolean("proxy.skipResolveIp", false)) {
            try {
                InetAddress address = InetAddress.getByName(hostName);
                log.debug("Host \'" + hostName + "\' resolved to IP address " + address.getHostAddress());
            } catch (UnknownHostException e) {
                throw new IOException("Could not resolve the IP address of the " + description + " \'" + hostName + "\'.", e);
            }
        }
    }

    /**
     * Matches the host against each '|'-separated, trimmed pattern of the http.nonProxyHosts
     * setting; e.g. "localhost | *.lan" gives the patterns localhost and *.lan. An unset setting
     * or a null host matches nothing.
     */
    private static boolean isNonProxyHost(@Nullable String host) {
        String nonProxyHosts = Settings.getString("http.nonProxyHosts");
        if (nonProxyHosts != null && host != null) {
            StringTokenizer tokenizer = new StringTokenizer(nonProxyHosts, "|");

            while (tokenizer.hasMoreTokens()) {
                String pattern = tokenizer.nextToken().trim();
                if ((new HostPattern(pattern)).matches(host)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only these exception types count as connection-level and are offered a retry.
     */
    private static boolean isConnectionError(Exception exc) {
        return exc instanceof ConnectException || exc instanceof SocketTimeoutException || exc instanceof SocketException || exc instanceof UnknownHostException;
    }
}
