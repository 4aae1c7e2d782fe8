package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Base class for JSON-over-HTTP calls; subclasses supply connection opening and the retry policy.
 */
public abstract class RestClient {

    protected static final Logger2 log = Loggers.getLogger("q.json");
    private final SslConfigProvider sslConfig;
    /**
     * Each entry becomes its own Accept header on every request, in constructor order.
     */
    private final List acceptTypes;

    protected abstract HttpURLConnection openConnection(String url) throws IOException, RequestCancelledException;

    /**
     * Decides whether a failed attempt is repeated; if this itself throws, the request is also
     * repeated after SSL failure handling.
     */
    protected abstract boolean shouldRetry(String url, HttpURLConnection connection, IOException e) throws IOException;

    protected RestClient(SslConfigProvider sslConfig, String... acceptTypes) {
        if (sslConfig == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.sslConfig = sslConfig;
            this.acceptTypes = Arrays.asList(acceptTypes);
        }
    }
    /**
     * Returns only the parsed body, dropping the response headers.
     */
    public final Object get2(String url, Class type) throws IOException, RequestCancelledException {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return this.getResponse(url, type).value;
        }
    }

    public ApiResponse getResponse(String url, Class type) throws IOException, RequestCancelledException {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            ApiResponse response = this.execute(url, "GET", false, type, null);
            if (response == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return response;
            }
        }
    }

    /**
     * Sends the JSON object as the POST body and returns only the parsed response value.
     */
    public final Object post(String url, Class type, JSONObject jsonObject) throws IOException, RequestCancelledException {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (jsonObject == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            return this.execute(url, "POST", true, type, jsonObject).value;
        }
    }

    public ApiResponse execute(String url, String method, boolean doOutput, Class type, JSONObject jsonObject) throws IOException, RequestCancelledException {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (method == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            ApiResponse response = this.executeRequest(url, method, doOutput, type, jsonObject);
            if (response == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return response;
            }
        }
    }

    private ApiResponse executeRequest(String url, String method, boolean doOutput, Class type, JSONObject jsonObject) throws IOException, RequestCancelledException {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (method == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            ApiResponse response = (ApiResponse) this.executeWithRetry(url, method, doOutput, new JsonRequestHandler(this, jsonObject, url, type));
            if (response == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return response;
            }
        }
    }

    /**
     * Loops until the handler returns a result or an exception escapes; a new connection is opened
     * for every attempt.
     */
    private Object executeWithRetry(String url, String method, boolean doOutput, ResponseHandler handler) throws IOException, RequestCancelledException {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (method == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            while (true) {
                // One-element arrays let the SSL key manager and the provider set flags that this
                // attempt reads after a failure.
                boolean[] cancelled = new boolean[1];
                boolean[] aliasRequested = new boolean[1];
                HttpURLConnection connection = this.openConnection(url);
                connection.setRequestProperty("Content-Type", "application/json");

                Object result;
                try {
                    // SSL must be configured before any request property that may open the
                    // connection.
                    configureSsl(connection, this.sslConfig, url, cancelled, aliasRequested);
                    Iterator acceptIterator = this.acceptTypes.iterator();

                    while (acceptIterator.hasNext()) {
                        String acceptType = (String) acceptIterator.next();
                        connection.addRequestProperty("Accept", acceptType);
                    }

                    connection.setRequestMethod(method);
                    connection.setDoOutput(doOutput);
                    result = handler.handle(connection);
                    // A successful call clears any earlier SSL error recorded for this URL.
                    this.sslConfig.reportSslError(url, null);
                } catch (RetryException retry) {
                    log.debug(retry.getMessage());
                    continue;
                } catch (IOException e) {
                    log.debug(e.getMessage(), e);
                    // Whatever shouldRetry answers, reaching the end of this block repeats the
                    // request unless handleSslFailure threw.
                    try {
                        final boolean retry = this.shouldRetry(url, connection, e);
                        if (retry) {
                            continue;
                        } else {
                            handleSslFailure(e, url, this.sslConfig, cancelled, aliasRequested);
                        }
                    } catch (IOException e2) {
                        log.debug(e2.getMessage(), e2);
                        handleSslFailure(e, url, this.sslConfig, cancelled, aliasRequested);
                        continue;
                    }
                    continue;
                }

                if (result == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }

                return result;
            }
        }
    }

    /**
     * Parses the body into type, or drains and discards it when type is null; on an HTTP error it
     * turns the JSON error body into an exception.
     */
    ApiResponse handleResponse(String url, HttpURLConnection connection, Class type) {
        try {
            if (url == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            } else if (connection == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
            } else {
                log.info("Sending request '" + url + "'");

                ApiResponse response;
                try {
                    InputStream stream = connection.getInputStream();
                    Object value = null;
                    if (type != null) {
                        value = parseResponse(stream, type);
                    } else {
                        FileUtils3.copyStream(stream, NullOutputStream.INSTANCE);
                    }

                    // Multiple values of one header are joined with newlines, e.g. two Set-Cookie
                    // values become "a\nb".
                    HashMap<String, String> headers = new HashMap<>();
                    final Map<String, List<String>> headerFields = connection.getHeaderFields();
                    for (final String s : headerFields.keySet()) {
                        final List<String> list = headerFields.get(s);
                        final StringBuilder sb = new StringBuilder();
                        for (final String s2 : list) {
                            sb.append(s2);
                            sb.append("\n");
                        }
                        headers.put(s, sb.toString().trim());
                    }
                    stream.close();
                    InputStream errorStream = connection.getErrorStream();
                    if (errorStream != null) {
                        errorStream.close();
                    }

                    if (type != null) {
                        response = new ApiResponse(value, headers);
                    } else {
                        // Without a type, headers are not returned either, only an empty map.
                        response = new ApiResponse(null, new HashMap());
                    }
                } catch (IOException e) {
                    log.debug(e.getMessage(), e);
                    // Retry is signalled by an exception so executeWithRetry reopens the
                    // connection instead of reading the error body.
                    if (this.shouldRetry(url, connection, e)) {
                        throw new RetryException();
                    }

                    int responseCode = connection.getResponseCode();
                    // A 401 response keeps the original exception so callers can recognise
                    // authentication failures.
                    if (responseCode == 401) {
                        throw e;
                    }

                    InputStream errorStream = connection.getErrorStream();
                    if (errorStream == null) {
                        throw e;
                    }

                    JSONObject errorJson;
                    // An unparsable error body falls back to the original exception.
                    try {
                        errorJson = (JSONObject) Log2.requireNonNull(parseResponse(errorStream, JSONObject.class));
                    } catch (IOException parseError) {
                        throw e;
                    }

                    // Error formats are tried in order: errors[0].message, error.message, message,
                    // errorMessages[0], then all string values of an errors object.
                    Object errors = getJsonValue(errorJson, "errors", Object.class);
                    if (errors != null && errors instanceof JSONArray && ((JSONArray) errors).size() > 0) {
                        JSONArray errorArray = (JSONArray) errors;
                        Object firstError = errorArray.get(0);
                        if (firstError instanceof JSONObject) {
                            String message = (String) getJsonValue((JSONObject) firstError, "message", String.class);
                            if (message != null) {
                                throw new HttpErrorException(message, responseCode);
                            }
                        }
                    }

                    Object error = getJsonValue(errorJson, "error", Object.class);
                    if (error instanceof JSONObject) {
                        String message = (String) getJsonValue((JSONObject) error, "message", String.class);
                        if (message != null) {
                            throw new HttpErrorException(message, responseCode);
                        }
                    }

                    String message = (String) getJsonValue(errorJson, "message", String.class);
                    if (message != null) {
                        throw new HttpErrorException(message, responseCode);
                    }

                    error = errorJson.get("errorMessages");
                    if (error instanceof JSONArray) {
                        JSONArray errorMessages = (JSONArray) error;
                        if (errorMessages.size() > 0) {
                            Object firstMessage = errorMessages.get(0);
                            if (firstMessage instanceof String) {
                                // This format alone yields a plain IOException without the
                                // response code.
                                throw new IOException((String) firstMessage);
                            }
                        }
                    }

                    if (errors instanceof JSONObject) {
                        StringBuilder builder = new StringBuilder();
                        JSONObject errorsObject = (JSONObject) errors;
                        Iterator keyIterator = errorsObject.keySet().iterator();

                        while (keyIterator.hasNext()) {
                            Object entry = keyIterator.next();
                            entry = errorsObject.get(entry);
                            if (entry instanceof String) {
                                if (builder.length() > 0) {
                                    builder.append("\n");
                                }

                                builder.append(entry);
                            }
                        }

                        if (builder.length() > 0) {
                            throw new HttpErrorException(builder.toString(), responseCode);
                        }
                    }

                    // No known format matched, so the raw error JSON is logged and the original
                    // exception is rethrown.
                    log.error(errorJson.toJSONString());
                    throw e;
                }

                if (response == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }

                return response;
            }
        } catch (Throwable thrown) {
            // Checked exceptions escape through this method, which declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns normally, so the caller retries, only for an SSL error the provider accepted and
     * where a client key alias was requested; cancellation wins over retrying.
     */
    private static void handleSslFailure(IOException e, String url, SslConfigProvider sslConfig, boolean[] cancelled, boolean[] aliasRequested) throws IOException, RequestCancelledException {
        if (e instanceof SSLException) {
            if (sslConfig.reportSslError(url, e.getMessage())) {
                if (cancelled[0]) {
                    throw new RequestCancelledException();
                }

                if (!aliasRequested[0]) {
                    throw e;
                }
            } else {
                throw e;
            }
        } else {
            throw e;
        }
    }

    /**
     * The whole body is buffered and decoded as UTF-8 before parsing; invalid JSON becomes an
     * IOException.
     */
    private static Object parseResponse(InputStream stream, Class type) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        FileUtils3.copyStream(stream, buffer);
        String content = new String(buffer.toByteArray(), "UTF-8");
        if (log.isDebugEnabled()) {
            log.debug("got following content:\n" + content);
        }

        if (type == null) {
            Object result = null;
            return result;
        } else {
            JSONParser parser = new JSONParser();

            Object parsed;
            try {
                parsed = parser.parse(content);
            } catch (ParseException e) {
                throw new IOException(e);
            }

            // A JSON null body or a value of the wrong type is rejected rather than returned.
            return Log2.requireNonNull(convertValue(parsed, type));
        }
    }

    /**
     * Null passes through as null; any other value must be an instance of type.
     */
    private static Object convertValue(Object value, Class type) {
        if (type == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            return value == null ? null : checkInstance(value, type);
        }
    }

    private static Object checkInstance(Object value, Class type) {
        try {
            if (value == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            } else if (!type.isInstance(value)) {
                // Thrown as an IOException through sneakyThrow although this method declares none.
                throw new IOException((new StringBuilder()).append("Object '").append(Debug.toDebugString(value)).append("' has unexpected type (expected: ").append(type.getName()).append(").").toString());
            } else if (value == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return value;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only HTTPS connections are changed; plain HTTP connections pass through untouched.
     */
    public static void configureSsl(HttpURLConnection connection, SslConfigProvider sslConfig, String url, boolean[] cancelled, boolean[] aliasRequested) throws IOException {

        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                KeyManager keyManager = sslConfig.getKeyManager(url, cancelled);
                TrustManager trustManager = sslConfig.getTrustManager(url, cancelled);
                DelegatingTrustManager delegatingTrustManager = null;
                if (trustManager instanceof X509TrustManager) {
                    // Non-X509 managers are dropped, leaving an empty array for SSLContext.init.
                    delegatingTrustManager = new DelegatingTrustManager(trustManager);
                }

                FlaggingKeyManager flaggingKeyManager;
                if (keyManager instanceof X509KeyManager) {
                    // The wrapper records in aliasRequested whether the server asked for a client
                    // certificate.
                    flaggingKeyManager = new FlaggingKeyManager(aliasRequested, keyManager);
                } else {
                    flaggingKeyManager = null;
                }

                HostnameVerifier hostnameVerifier = sslConfig.getHostnameVerifier(url);
                SSLContext sslContext = createSslContext(flaggingKeyManager != null ? new KeyManager[] { flaggingKeyManager } : new KeyManager[0], delegatingTrustManager != null ? new TrustManager[] { delegatingTrustManager } : new TrustManager[0]);
                httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                if (hostnameVerifier != null) {
                    httpsConnection.setHostnameVerifier(hostnameVerifier);
                }
            }

        }
    }

    /**
     * Uses the first protocol the runtime supports; a key management failure stops the search at
     * once.
     */
    private static SSLContext createSslContext(KeyManager[] keyManagers, TrustManager[] trustManagers) throws IOException {
        NoSuchAlgorithmException lastError = null;
        Iterator protocolIterator = getTlsProtocols().iterator();

        while (protocolIterator.hasNext()) {
            String protocol = (String) protocolIterator.next();

            try {
                SSLContext sslContext = SSLContext.getInstance(protocol);
                sslContext.init(keyManagers, trustManagers, null);
                return sslContext;
            } catch (NoSuchAlgorithmException e) {
                lastError = e;
            } catch (KeyManagementException e) {
                throw new IOException(e.getMessage());
            }
        }

        if (lastError != null) {
            throw new IOException(lastError);
        } else {
            // Reached only if the protocol list is empty.
            throw new IOException(new NoSuchAlgorithmException());
        }
    }

    private static List getTlsProtocols() {
        ArrayList<String> strArray = new ArrayList<>();
        strArray.add("TLS");
        strArray.add("SSLv3");
        return strArray;
    }

    /**
     * Walks a slash-separated path, e.g. "error/message" reads error then message; a missing step
     * gives null, a non-object step fails with an IOException.
     */
    public static Object getJsonValue(JSONObject jsonObject, String jsonKeyPath, Class jsonValueType) {
        if (jsonObject == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (jsonKeyPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (jsonValueType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            List jsonKeyPathNodes = StringUtils.split(jsonKeyPath, "/", false);
            JSONObject node = jsonObject;
            Object value;

            for (int i = 0; i < jsonKeyPathNodes.size() - 1; i++) {
                value = node.get(jsonKeyPathNodes.get(i));
                if (value == null) {
                    return null;
                }
                node = (JSONObject) convertValue(value, JSONObject.class);
            }

            value = node.get(jsonKeyPathNodes.get(jsonKeyPathNodes.size() - 1));
            return convertValue(value, jsonValueType);
        }
    }

    public static Object requireJsonValue(JSONObject jsonObject, String jsonKeyPath, Class jsonValueType) throws IOException {
        if (jsonObject == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (jsonKeyPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (jsonValueType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Same lookup as getJsonValue, but a missing value becomes an IOException naming the
            // path.
            Object value = getJsonValue(jsonObject, jsonKeyPath, jsonValueType);
            if (value == null) {
                throw new IOException("Object '" + jsonKeyPath + "' not found.");
            } else if (value == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return value;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
