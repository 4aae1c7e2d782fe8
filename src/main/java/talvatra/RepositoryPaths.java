/*
 * Converts between local files and repository paths and between paths and strings, building on the
 * parent and ancestry methods of RepositoryPath. relativize maps a file below a root directory to
 * a slash path by comparing path text after normalization. getAncestors, commonAncestor and
 * joinAll walk parent chains toward the root, and the remaining methods convert strings and lists.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers around RepositoryPath: local files relative to a root directory, ancestors, common
 * ancestors and string lists.
 */
public final class RepositoryPaths {
    /**
     * Only static helpers; no instances are made.
     */
    private RepositoryPaths() {
    }

    /**
     * The path of file below root, the root path when both are the same, or null when file is not
     * inside root. Compares the normalized absolute paths.
     */
    @Nullable
    public static RepositoryPath relativize(@NotNull File root, @NotNull File file) {
        return relativizeNormalized(normalizeFile(root.getAbsoluteFile()), normalizeFile(file.getAbsoluteFile()), false);
    }

    /**
     * Like relativize, but takes both files as they are; ignoreCase compares the path text ignoring
     * case, for file systems where names differing only in case name one file.
     */
    @Nullable
    public static RepositoryPath relativizeNormalized(@NotNull File root, @NotNull File file, boolean ignoreCase) {
        String rootPath = root.getPath();
        String filePath = file.getPath();
        // With equal lengths the only possible match is the root itself; otherwise the file is not
        // inside the root.
        if (filePath.length() == rootPath.length()) {
            return filePath.regionMatches(ignoreCase, 0, rootPath, 0, rootPath.length()) ? RepositoryPath.root : null;
        }
        // A root such as "/" or "C:\" ends with the separator already.
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        // Requires at least one character after the separator, so for root "/home/x" the file
        // "/home/x/a/b" gives prefix "/home/x/" and the result "/a/b", while "/home/xy" fails the
        // prefix match.
        if (filePath.length() <= prefix.length() || !filePath.regionMatches(ignoreCase, 0, prefix, 0, prefix.length())) {
            return null;
        }
        // Replaces the platform separator, such as a backslash on Windows, with slashes;
        // fromString then adds the leading slash.
        return RepositoryPath.fromString(filePath.substring(prefix.length()).replace(File.separatorChar, '/'));
    }

    /**
     * Removes "." and ".." segments and duplicate separators.
     */
    @NotNull
    public static File normalizeFile(@NotNull File file) {
        return file.toPath().normalize().toFile();
    }

    /**
     * The path and all its ancestors, from the root down to the path itself; the list may be
     * changed by the caller.
     */
    @NotNull
    public static List getAncestors(@NotNull RepositoryPath path) {
        List ancestors = new ArrayList();
        // Stops after the root, whose getParent is null; "/a/b" collects "/a/b", "/a" and "/", and
        // the reversal then gives "/", "/a", "/a/b".
        for (RepositoryPath current = path; current != null; current = current.getParent()) {
            ancestors.add(current);
        }
        Collections.reverse(ancestors);
        return ancestors;
    }

    @NotNull
    public static RepositoryPath commonAncestor(@NotNull RepositoryPath path1, @NotNull RepositoryPath path2) {
        RepositoryPath ancestor = path1;
        // Ends at the root at the latest, since the root is ancestor or self of every path, so
        // requireParent is never asked for the root's parent; "/a/b" and "/a/c" stop at "/a".
        while (!ancestor.isAncestorOrSelf(path2)) {
            ancestor = ancestor.requireParent();
        }
        return ancestor;
    }

    /**
     * The deepest path containing all given paths; the root for an empty list.
     */
    @NotNull
    public static RepositoryPath joinAll(@NotNull List paths) {
        if (paths.isEmpty()) {
            return RepositoryPath.root;
        }
        // Folds pairwise: each step narrows the result to its common ancestor with the next path;
        // every element must be a RepositoryPath.
        RepositoryPath result = (RepositoryPath) paths.get(0);
        for (int i = 1; i < paths.size(); i++) {
            result = commonAncestor(result, (RepositoryPath) paths.get(i));
        }
        return result;
    }

    /**
     * path relative to base, or null when path is not below or equal to base.
     */
    @Nullable
    public static RepositoryPath relativeToPath(@NotNull RepositoryPath path, @NotNull RepositoryPath base) {
        return path.relativeTo(base);
    }

    /**
     * The path without its leading slash; empty for the root.
     */
    @NotNull
    public static String toRelativeString(@NotNull RepositoryPath path) {
        return path.getRelativeString();
    }

    @NotNull
    public static String stripRootSlash(@NotNull String path) {
        // Removes at most one leading slash, so "//a" gives "/a".
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * The path with every letter replaced by 'A' or 'a' after its case and every digit by '0', so a
     * report shows the shape and the case of the names without the names.
     */
    @NotNull
    public static String toCaseMask(@NotNull RepositoryPath path) {
        String text = path.getPath();
        StringBuilder mask = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Letters that are not upper case, such as lower-case or title-case ones, become 'a';
            // digits of any script become '0'; slashes and all other characters are kept as they
            // are.
            if (Character.isUpperCase(c)) {
                mask.append('A');
            } else if (Character.isLetter(c)) {
                mask.append('a');
            } else if (Character.isDigit(c)) {
                mask.append('0');
            } else {
                mask.append(c);
            }
        }
        return mask.toString();
    }

    @NotNull
    public static List toPathStrings(@NotNull List paths) {
        List result = new ArrayList(paths.size());
        for (Object path : paths) {
            result.add(((RepositoryPath) path).getPath());
        }
        return result;
    }

    @NotNull
    public static List toPaths(@NotNull List pathStrings) {
        List result = new ArrayList(pathStrings.size());
        for (Object path : pathStrings) {
            // Each string goes through fromString, so a missing leading slash is accepted and a
            // single trailing slash is dropped.
            result.add(RepositoryPath.fromString((String) path));
        }
        return result;
    }
}
