/*
 * Implemented by FileAccessValidator and FileReadableValidator, which answer through the callback
 * instead of a return value.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface FileValidator {
	void validate(@NotNull File file, boolean allowCreate, @NotNull DialogDisplayer context, @NotNull ConfirmationCallback callback);
}
