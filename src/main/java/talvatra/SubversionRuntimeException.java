/*
 * Hands a SubversionException to the SubversionFailure constructor, so code that may only throw
 * unchecked exceptions can still pass it on.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Unchecked wrapper for a SubversionException thrown where a checked exception cannot pass, for
 * example out of a notification callback.
 */
public class SubversionRuntimeException extends SubversionFailure {

    public SubversionRuntimeException(@NotNull SubversionException exception) {
        super(exception);
    }
}
