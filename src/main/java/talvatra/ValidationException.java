/*
 * Application exception for rejected input that carries only a user-facing message.
 */
package talvatra;

/**
 * An input that fails validation; the message tells the user what to correct.
 */
public class ValidationException extends AppException {

    public ValidationException(String message) {
        super(message);
    }
}
