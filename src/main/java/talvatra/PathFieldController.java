/*
 * Wraps a LimitedTextField so callers can check, read and set a repository-relative path.
 * Validation and reading apply one rule. A null field value counts as empty. A non-null value must
 * pass RepositoryPath.isValid before RepositoryPath.fromString is applied to it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes a relative path in a text field, such as the local path of an external.
 */
final class PathFieldController {
    private final LimitedTextField field;

    PathFieldController(@NotNull LimitedTextField field) {
        this.field = field;
    }

    /**
     * Fails for an ill-formed path, and for an empty field unless allowEmpty is set.
     */
    public void validatePath(boolean allowEmpty) throws AppException {
        final String value = field.getValue();
        // A null value is how the field reports empty; with allowEmpty set it passes without the
        // format check.
        if (value == null) {
            if (!allowEmpty) {
                throw new AppException("Please enter a path.");
            }
            return;
        }
        // Any non-null text, including text the user cannot see such as spaces, must satisfy
        // RepositoryPath.isValid.
        if (!RepositoryPath.isValid(value)) {
            throw new AppException("Invalid path '" + value + "'.");
        }
    }

    /**
     * The entered path, or null while the field is empty or the path is ill-formed.
     */
    @Nullable
    public RepositoryPath getPathOrNull() {
        final String value = field.getValue();
        if (value == null || !RepositoryPath.isValid(value)) {
            return null;
        }
        return RepositoryPath.fromString(value);
    }

    public void setPath(@NotNull RepositoryPath path) {
        // The field shows the text from getRelativePathOrDot, so reading it back goes through the
        // same validity check.
        field.setValue(path.getRelativePathOrDot());
    }
}
