/*
 * Adds HTTP Basic authentication to each connection HttpRequest opens. On a 401 response it asks
 * the credentials source for new ones and uses the answer to decide whether to retry.
 */
package talvatra;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.jetbrains.annotations.NotNull;

public class BasicAuthHttpRequest extends HttpRequest {
	private final Credentials credentials;
	private final HttpProxySettings connectionConfig2;
	private final AuthenticationPrompt securityConfig2;

	public BasicAuthHttpRequest(final @NotNull Credentials config, final @NotNull HttpProxySettings connectionConfig2, final @NotNull AuthenticationPrompt securityConfig2, final String... defaultHeaders) {
		super(config, connectionConfig2, securityConfig2, defaultHeaders);
		this.credentials = config;
		this.connectionConfig2 = connectionConfig2;
		this.securityConfig2 = securityConfig2;
	}

	@Override
	protected void prepareConnection(final @NotNull String url, final @NotNull HttpURLConnection connection) throws IOException, AuthException {
		final String user = this.credentials.getUserName(url);
		final String password = this.credentials.getPassword(url);
		// A CR or LF would end the header line early, so either character is rejected before any
		// header is set.
		if (user.contains("\n") || user.contains("\r")) {
			throw new IOException("The user name must not contain newline characters.");
		}
		if (password.contains("\n") || password.contains("\r")) {
			throw new IOException("The password must not contain newline characters.");
		}
		String authString = user + ":" + password;
		// Example: "user:pw" encodes to "dXNlcjpwdw==". getBytes uses the platform default
		// charset, so non-ASCII credentials depend on it. Whitespace and line breaks are stripped
		// in case the encoder wraps its output.
		authString = StringUtils.stripWhitespace(FileUtils3.base64Encode(authString.getBytes()));
		authString = authString.replace("\n", "");
		connection.setRequestProperty("Authorization", "Basic " + authString);
	}

	@Override
	protected boolean shouldRetry(final @NotNull String urlString, final @NotNull HttpURLConnection connection, final @NotNull IOException e) throws IOException {
		// Only a 401 leads to a retry, and only when promptCredentials returns true. Every other
		// response code gives up.
		final int responseCode = connection.getResponseCode();
		if (responseCode == 401) {
			final boolean retry = this.credentials.promptCredentials(urlString, "HTTP response code " + responseCode);
			this.log.debug("authentication failed (401), retry=" + retry);
			return retry;
		}
		return false;
	}
}
