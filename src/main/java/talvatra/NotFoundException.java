/*
 * A SubversionException that carries only a message, so callers can catch a missing repository,
 * path or revision separately from other failures.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

/**
 * A repository, path or revision that an operation needs does not exist.
 */
public class NotFoundException extends SubversionException {
    public NotFoundException(String message) {
        super(message);
    }
}
