/*
 * Converts files and local roots into absolute path strings that always use '/', with an optional
 * step that first resolves "." and ".." segments.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Turns local files into the path strings the Subversion client takes: absolute, with '/' as the
 * separator, so on Windows C:\wc\a becomes C:/wc/a.
 */
final class PathNormalizer {
    private PathNormalizer() {
    }

    @NotNull
    public static String toPath(@NotNull File file) {
        // getAbsolutePath resolves a relative file against the working directory. Where the
        // separator is already '/', the replace changes nothing.
        return file.getAbsolutePath().replace(File.separatorChar, '/');
    }

    /**
     * Like toPath, but "." and ".." segments are resolved first, so /wc/a/../b becomes /wc/b.
     */
    @NotNull
    public static String toNormalizedPath(@NotNull File file) {
        return toPath(file.getAbsoluteFile().toPath().normalize().toFile());
    }

    @NotNull
    public static String normalize(@NotNull LocalRoot root) {
        return toNormalizedPath(root.toFile());
    }
}
