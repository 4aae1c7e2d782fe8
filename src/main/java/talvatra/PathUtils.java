/*
 * Static string helpers for repository paths and URLs: joining, normalizing, collapsing slashes,
 * taking base names and parents, detecting URL schemes and cleaning relative paths. They also turn
 * LocalRoot collections into sorted File lists. The methods share no state, and each one works on
 * its arguments alone.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import lombok.SneakyThrows;

public class PathUtils {
    /**
     * A shared raw Comparator instance that imposes path ordering.
     */
    public static final Comparator PATH_ORDER = new PathOrderComparator();

    /**
     * Sorted with LocalRootComparator first, so every element must be a LocalRoot.
     */
    public static List toFiles(Collection paths) {
        if (paths == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Sorting works on a copy, so the caller's collection keeps its order.
            List sortedPaths = new ArrayList(paths);
            Collections.sort(sortedPaths, LocalRootComparator.INSTANCE);

            List files = new ArrayList();
            for (LocalRoot path : (List<LocalRoot>) sortedPaths) {
                files.add(path.toFile());
            }

            if (files == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return files;
            }
        }
    }

    /**
     * Null parts count as empty. One trailing slash is dropped from each part, and a slash is
     * added only when both parts are non-empty and part2 has none. For example, ("a/", "b/") gives
     * "a/b", ("a", "/b") gives "a/b" and ("", "x") gives "x".
     */
    public static String join(String part1, String part2) {
        if (part1 == null) {
            part1 = "";
        }

        if (part2 == null) {
            part2 = "";
        }

        if (part1.endsWith("/")) {
            part1 = part1.substring(0, part1.length() - "/".length());
        }

        if (!part1.isEmpty() && part2.length() > 0 && !part2.startsWith("/")) {
            part1 = part1 + "/";
        }

        if (part2.endsWith("/")) {
            part2 = part2.substring(0, part2.length() - "/".length());
        }

        return part1 + part2;
    }

    /**
     * Null stays null, and "" and "/" become "/". URLs are returned unchanged. Any other path
     * loses one trailing slash and gains a leading one, so "trunk/" becomes "/trunk".
     */
    public static String normalize(String path) {
        if (path == null) {
            return null;
        } else if (!path.equals("/") && path.length() != 0) {
            if (isUrl(path)) {
                return path;
            }
            String stripped = path.endsWith("/")
                    ? path.substring(0, path.length() - "/".length())
                    : path;
            return stripped.startsWith("/") ? stripped : "/" + stripped;
        } else {
            return "/";
        }
    }

    public static boolean isUrl(String url) {
        String lUrl = url != null ? url.toLowerCase() : null;
        return lUrl != null && (lUrl.startsWith("http://")
                || lUrl.startsWith("https://")
                || lUrl.startsWith("svn://")
                || lUrl.startsWith("svn+") && lUrl.indexOf("://") > 4
                || lUrl.startsWith("file://"));
    }

    public static String getBaseName(String url) {
        int len = url.length() - 1;
        int startIdx = url.lastIndexOf("/");
        if (startIdx == len) {
            --len;
            startIdx = url.lastIndexOf("/", startIdx - 1);
        }

        return startIdx >= 0 ? url.substring(startIdx + 1, len + 1) : url;
    }

    /**
     * Forces a leading slash, squeezes each run of slashes to one, then drops a trailing slash
     * unless the result is just "/". For example, "a//b/" becomes "/a/b", and "" becomes "/".
     */
    public static String collapseSlashes(String path) {
        if (path == null) {
            return null;
        } else if (path.isEmpty()) {
            return "/";
        } else {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }

            StringBuilder sb = new StringBuilder();
            boolean hadSlash = false;

            for (int i = 0; i < path.length(); ++i) {
                char c = path.charAt(i);
                if (c == '/') {
                    if (hadSlash) {
                        continue;
                    }

                    hadSlash = true;
                } else if (hadSlash) {
                    hadSlash = false;
                }

                sb.append(c);
            }

            if (sb.length() > 1 && sb.charAt(sb.length() - 1) == '/') {
                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        }
    }

    /**
     * Returns the text before the last slash, so "/a" gives "" and a string without a slash also
     * gives "".
     */
    public static String getParentUrl(String url) {
        int len = url.lastIndexOf("/");
        return len >= 0 ? url.substring(0, len) : "";
    }

    /**
     * SneakyThrows lets the checked TalvaTraException escape without a throws clause.
     */
    @SneakyThrows
    public static String toRelativePath(String fullUrl, String url) {
        StringBuilder relativePath = new StringBuilder(url.length());

        // Empty and "." segments are dropped, and ".." aborts with error code 125002. So
        // "a/./b//c" gives "a/b/c".
        StringTokenizer tok = new StringTokenizer(url, "/");
        while (tok.hasMoreTokens()) {
            String element = tok.nextToken();
            if (!"".equals(element) && !".".equals(element)) {
                if ("..".equals(element)) {
                    throw new TalvaTraException("URL '" + fullUrl + "' contains '..' element", 125002);
                }
                relativePath.append("/");
                relativePath.append(element);
            }
        }

        // A leading slash survives only if the input had one, so "/a/" gives "/a".
        if (!url.startsWith("/") && relativePath.length() > 0) {
            relativePath = relativePath.delete(0, 1);
        }

        return relativePath.toString();
    }
}
