package talvatra;

import java.net.HttpURLConnection;

/**
 * Performs one attempt on an opened connection; executeWithRetry may call it again on a new
 * connection.
 */
interface ResponseHandler {
    Object handle(HttpURLConnection httpURLConnection);
}
