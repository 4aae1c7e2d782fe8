/*
 * Opens HTTP connections through the configured proxy and authentication prompt. It then lets a
 * subclass adjust each connection before returning it to RestClient.
 */
package talvatra;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public abstract class HttpRequest extends RestClient {
	private final HttpProxySettings connectionConfig;
	private final AuthenticationPrompt securityConfig;

	public HttpRequest(final @NotNull SslConfigProvider config, final @NotNull HttpProxySettings connectionConfig2, final @NotNull AuthenticationPrompt securityConfig2, final String... defaultHeaders) {
		super(config, defaultHeaders);
		this.connectionConfig = connectionConfig2;
		this.securityConfig = securityConfig2;
	}

	@Override
	@NotNull
	protected final HttpURLConnection openConnection(final @NotNull String urlString) throws IOException, AuthException {
		// A malformed URL string fails here with an IOException, before any connection is opened.
		final URL url = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) ProxyConnector.openConnection(url, this.connectionConfig, this.securityConfig);
		// Runs before the connection is returned, so headers such as Authorization are in place
		// before any request is sent.
		this.prepareConnection(urlString, connection);
		return connection;
	}

	protected abstract void prepareConnection(String url, HttpURLConnection connection) throws IOException, AuthException;
}
