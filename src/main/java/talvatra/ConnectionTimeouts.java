/*
 * Holds a connect and a read timeout and copies them onto a URLConnection, which reads them as
 * milliseconds, with zero meaning no timeout.
 */
package talvatra;

import java.net.URLConnection;

public final class ConnectionTimeouts
{
    private final int connectTimeout;
    private final int readTimeout;

    public ConnectionTimeouts( int connectTimeout, int readTimeout )
    {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    final void applyTo( URLConnection connection )
    {
        connection.setConnectTimeout( connectTimeout );
        connection.setReadTimeout( readTimeout );
    }
}
