/*
 * Implementations supply only resolve and toVariableString. Every other default method is another
 * name that delegates to one of these two, so overriding the pair changes them all.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Converts between the path strings stored in settings or typed by the user (which may use
 * variables such as ${talvatra.settings} or "~/") and files.
 */
public interface PathMapper {
    @NotNull
    File resolve(@NotNull String path);

    @NotNull
    String toVariableString(@NotNull File file);

    @NotNull
    default File toFile(@NotNull String path) {
        return resolve(path);
    }

    @NotNull
    default File mapToFile(@NotNull String path) {
        return resolve(path);
    }

    @NotNull
    default String toPathString(@NotNull File file) {
        return toVariableString(file);
    }

    @NotNull
    default String mapToPath(@NotNull File file) {
        return toVariableString(file);
    }

    /**
     * The stored form of a path string, as settings would keep it.
     */
    @NotNull
    default String map(@NotNull String path) {
        // Round-trips through a File. For example, with a mapper that writes the home directory as
        // "~/", a typed absolute path under home comes back in its "~/" form.
        return toVariableString(resolve(path));
    }
}
