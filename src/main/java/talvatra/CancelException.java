/*
 * A SubversionException subtype for user cancellation that carries only a message.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

/**
 * A Subversion operation was cancelled by the user.
 */
public class CancelException extends SubversionException {
    public CancelException(String message) {
        super(message);
    }
}
