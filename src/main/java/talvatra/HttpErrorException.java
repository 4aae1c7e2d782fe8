/*
 * IOException that carries the HTTP status code along with the server's message.
 */
package talvatra;

import java.io.IOException;

/**
 * An HTTP error answer whose body carried an error message; the message is the server's own.
 */
public class HttpErrorException extends IOException {
    /**
     * Public and final, so code that catches it reads the field directly.
     */
    public final int responseCode;

    public HttpErrorException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }
}
