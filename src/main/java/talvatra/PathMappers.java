/*
 * Static factory for the PathMapper used on typed paths. The returned mapper keeps the PathAliases
 * created once per createDefault call and consults it in both directions.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Path mappers for paths the user types into a field.
 */
final class PathMappers {

    private PathMappers() {
    }

    /**
     * On platforms with slash separators "~/" stands for the home directory, in both directions;
     * every other path is taken as it is.
     */
    @NotNull
    public static PathMapper createDefault() {
        final PathAliases aliases = PathAliases.createDefault();
        return new PathMapper() {
            @NotNull
            @Override
            public File resolve(@NotNull String path) {
                // Only "~" followed by a slash is expanded. substring(1) keeps the slash, so
                // "~/src" becomes the home path followed by "/src".
                if (aliases.getAliases().contains("~") && path.startsWith("~/")) {
                    return new File(Settings.userHome + path.substring(1));
                }
                return new File(path);
            }

            @NotNull
            @Override
            public String toVariableString(@NotNull File file) {
                // Relative files are returned unchanged. Only absolute paths are passed through
                // the aliases to get their stored form.
                return file.isAbsolute() ? aliases.resolve(file.getAbsolutePath()) : file.getPath();
            }
        };
    }
}
