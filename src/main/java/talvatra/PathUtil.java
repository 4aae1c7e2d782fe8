package talvatra;

import java.util.Comparator;

/**
 * Helper class to do path handling with plain java strings.
 *
 * All paths are plain slash separated paths and must not contain leading and
 * trailing slashes.
 */
public class PathUtil {
    /**
     * Paths are ordered in the same way as elsewhere in SvnPaths.
     */
    public static final Comparator COMPARATOR = PathUtils.PATH_ORDER;

    /**
     * Collapses a plain path into the form expected by this interface.
     * @param path The path that may be a plain slash separated path.
     * @return The path without slash duplicates and without leading and trailing slashes.
     */
    public static String normalize(String path) {
        // Null and "" pass through unchanged. A lone "/" becomes "".
        if ( path == null || path.length() == 0 ) {
            return path;
        }
        String temp = path.contains("//") ? PathUtils.collapseSlashes(path) : path;
        if ( temp.charAt(0) == '/' ) {
            temp = temp.substring(1);
        }
        if ( temp.length() > 0 && temp.charAt(temp.length()-1) == '/' ) {
            temp = temp.substring(0, temp.length()-1);
        }
        return temp;
    }

    /**
     * Normalize the path and make sure it ends with a slash.
     */
    public static String withTrailingSlash(String path) {
        path = normalize(path);
        if ( path == null ) {
            return null;
        } else if ( path.length() == 0 ) {
            return path;
        } else {
            return path + "/";
        }
    }

    /**
     * Determine if the one path is the parent directory of another.
     */
    public static boolean isAncestorOf(String ancestor, String path) {
        Log2.assertTrue(ancestor != null);
        Log2.assertTrue(path != null);
        ancestor = normalize(ancestor);
        path = normalize(path);
        if (!path.startsWith(ancestor)) {
            return false;
        }
        // Requires a slash boundary, so "ab" is not an ancestor of "abc". The empty path is the
        // ancestor of everything.
        return path.equals(ancestor) || ancestor.length() == 0 || path.charAt(ancestor.length()) == '/';
    }

    /**
     * Joining to normalized path components. The result of that is not necessarily an absolute path.
     */
    public static String join(String path1, String path2) {
        Log2.assertTrue(path1 != null);
        Log2.assertTrue(path2 != null);
        path1 = normalize(path1);
        path2 = normalize(path2);
        // A join with an empty side returns the other side, so there is never a leading or
        // trailing slash.
        if ( path1.length() == 0 ) {
            return path2;
        }
        if ( path2.length() == 0 ) {
            return path1;
        }
        return path1 + '/' + path2;
    }

    /**
     * Determine the item name of an item path.
     */
    public static String basename(String path) {
        Log2.assertTrue(path != null);
        return normalize(PathUtils.getBaseName(path));
    }

    /**
     * Determine the parent directory of an item path.
     *
     * <p>Both the input and the output of this method must not be an absolute path.</p>
     */
    public static String parent(String path) {
        Log2.assertTrue(path != null);
        return normalize(PathUtils.getParentUrl(path));
    }

    /**
     * Finds the relative part of a child path
     *
     * @param reference The reference path relative to which the path should returned.
     * @param path The path in question.
     * @return A relative path to reference or <code>null</code> if path is not a child of reference.
     */
    public static String relativePath(String reference, String path) {
        Log2.assertTrue(reference != null);
        Log2.assertTrue(path != null);
        reference = normalize(reference);
        path = normalize(path);
        if (!isAncestorOf(reference, path)) {
            return null;
        }
        // Yields "" when path equals reference.
        return normalize(path.substring(reference.length()));
    }

    /**
     * Returns the common ancestor directory for two paths.
     * <p>In the case were two directory names have the same prefix, the common ancestor is the prefix
     * only if the parent path is the same.</p>
     *
     * @param path1 The path whose prefix we search for.
     * @param path2 The path to match the first one against.
     * @return The common ancestor.
     */
    public static String commonAncestor(String path1, String path2) {
        Log2.assertTrue(path1 != null);
        Log2.assertTrue(path2 != null);
        return normalize(commonPrefix(normalize(path1), normalize(path2)));
    }
    
    private static String commonPrefix(String path1, String path2) {
        if ( path1 == null || path2 == null ) {
            return null;
        }

        int lastPos = 0;
        int pos = 0;
        // lastPos tracks the last slash in the shared prefix, so a match inside a name ("ab" and
        // "ac") falls back to the parent directory.
        while ( pos < path1.length() && pos < path2.length() && path1.charAt(pos) == path2.charAt(pos)) {
            if ( path1.charAt(pos) == '/' ) {
                lastPos = pos;
            }
            ++pos;
        }
        if ( pos == path1.length() && pos == path2.length() ) {
            return path1;
        }
        // The whole of one path matches, and the other continues with a slash, so the shorter path
        // is the ancestor.
        if ( pos == path1.length() && path2.charAt(pos) == '/' ) {
            return path1;
        }
        if ( pos == path2.length() && path1.charAt(pos) == '/' ) {
            return path2;
        }
        // With no slash in common, the result is "", which is the root.
        return path1.substring(0, lastPos);
    }
}
