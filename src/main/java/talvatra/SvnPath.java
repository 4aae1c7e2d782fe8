package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Unified path type for referencing SVN files. It contains both an absolute and
 * a normalized (comparable) version of a single path. Lookups use the
 * <code>comparable</code> version whereas the user interface can display the
 * absolute one.
 */
public final class SvnPath {

    /**
     * Both forms end in "/" after normalization.
     */
    private final PathString absolute;
    private final PathString comparable;

    /**
     * Simple constructor for the path type.
     *
     * @param absolute   an absolute path name
     * @param comparable a comparable path name which can be used for comparisons
     * @return the created {@link SvnPath} instance
     */
    public static SvnPath of(final PathString absolute, final PathString comparable) {
        return new SvnPath(absolute, comparable);
    }

    /**
     * Creates a new {@link SvnPath} from a given file. This should always be used since
     * this method takes the extra effort of normalizing the file.
     *
     * @param file local file to create a {@link SvnPath}
     * @return a new {@link SvnPath}
     */
    public static SvnPath fromFile(final File file) {
        // Relative paths are rejected, except Windows drive roots such as "c:".
        final String absolute = absolutePathOf(file);
        if (absolute == null) {
            throw new BugException("Path is not absolute: '" + file.getPath() + "'.");
        }
        return fromString(absolute);
    }

    /**
     * Creates an SVN path from a string. The comparable version is lower-cased on
     * Windows or where the lower-cased path denotes the same file.
     *
     * @param path path to create an {@link SvnPath} for
     * @return the {@link SvnPath}
     */
    public static SvnPath fromString(final String path) {
        final String comparable;
        // The comparable form is lower-cased on Windows or where the lower-cased path names the
        // same file; otherwise case is kept.
        if (SystemInfo.isWindows() || new File(path.toLowerCase()).equals(new File(path))) {
            comparable = path.toLowerCase();
        }
        else {
            comparable = path;
        }
        return new SvnPath(PathString.of(path), PathString.of(comparable));
    }

    public static SvnPath child(final SvnPath parent, final String name) {
        // An empty name gives back the parent itself.
        if ("".equals(name)) {
            return parent;
        }
        Log2.assertTrue(!name.startsWith("/") || name.startsWith("\\"));
        // Concatenation works because the parent's absolute form ends in "/"; e.g. "/a/" plus "b"
        // gives "/a/b/".
        final PathString absolute = PathString.of(parent.absolute.getValue() + name);
        return fromString(absolute.getValue());
    }

    /**
     * Return the largest common ancestor of two SVN paths
     *
     * @param one first URL
     * @param two second URL
     * @return common base URL
     */
    public static SvnPath commonAncestor(final SvnPath one, final SvnPath two) {
        PathString left = one.absolute;
        PathString right = two.absolute;
        // Shortens the longer side one level at a time; both sides end as EMPTY at the latest,
        // e.g. "/a/b/" and "/a/c/d/" meet at "/a/".
        while (!left.equals(right)) {
            if (left.getValue().length() > right.getValue().length()) {
                left = parentOf(left);
            }
            else {
                right = parentOf(right);
            }
        }
        return fromString(left.getValue());
    }

    private SvnPath(@NotNull final PathString absolute, @NotNull final PathString comparable) {
        this.absolute = absolute;
        this.comparable = comparable;
    }

    @Override
    public boolean equals(final Object o) {
        // SvnPath must not serve as a hash or equality key; PathMap and PathSet key by
        // getComparableKey instead.
        Log2.assertTrue(o instanceof SvnPath);
        throw new BugException();
    }

    @Override
    public int hashCode() {
        throw new BugException();
    }

    @Override
    public String toString() {
        return absolute + ((!absolute.equals(comparable)) ? "(" + comparable + ")" : "");
    }

    /**
     * Return the absolute, human-readable path.
     *
     * @return the absolute path as a string
     */
    public String getAbsolutePath() {
        return absolute.getValue();
    }

    /**
     * Return the name of the entity, which is represented by the properties
     * of this path.
     *
     * @return the name of the entity, not including its parents
     */
    public String getName() {
        return lastSegment(absolute);
    }

    /**
     * Return the full comparable path.
     *
     * @return the comparable path as a string
     */
    public String getComparableName() {
        return comparable.getValue();
    }

    /**
     * Return the comparable name of the entity.
     *
     * @return the portion of the comparable path following the last
     *         path separator.
     */
    public String getComparableAbsolutePath() {
        return lastSegment(comparable);
    }

    /**
     * Return the absolute path without its trailing separator.
     *
     * @return the absolute path without a trailing slash.
     */
    public String getParentPath() {
        final String value = absolute.getValue();
        // Cuts the trailing "/" that normalization adds, e.g. "/a/b/" gives "/a/b".
        return value.substring(0, value.length() - 1);
    }

    /**
     * Returns a value which can be used for comparison (both compareTo() and
     * equalTo() are OK).
     *
     * @return a key of the correct type for the use in a {@link java.util.SortedMap}
     */
    public PathString getComparableKey() {
        return comparable;
    }

    /**
     * Return the parent path url.
     *
     * @return the parent path url
     */
    public SvnPath getParent() {
        // Identity comparison is enough because PathString.of and parentOf return the shared EMPTY
        // instance for the empty path.
        if (comparable == PathString.EMPTY || absolute == PathString.EMPTY) {
            return null;
        }
        else {
            return new SvnPath(parentOf(absolute), parentOf(comparable));
        }
    }

    /**
     * Return the outermost ancestor of this path, such as "/" or a drive root, or this path when
     * it has no ancestor.
     *
     * @return the top-level path
     */
    public SvnPath getTopLevel() {
        SvnPath top = this;
        for (SvnPath parent = getParent(); parent != null && parent.comparable != PathString.EMPTY; parent = parent.getParent()) {
            top = parent;
        }
        return top;
    }

    /**
     * Return the local file referenced by this path.
     *
     * @return a file reference to this path
     */
    public File toFile() {
        final String path = getParentPath();
        // For a single segment such as "c:/", the full value with its separator is used.
        if (path.indexOf("/") < 0) {
            return new File(absolute.getValue());
        }
        else {
            return new File(path);
        }
    }

    /**
     * Indicates whether this {@link SvnPath} is an ancestor to
     * another {@link SvnPath}. Both the comparable and the
     * absolute version are assumed to be consistent.
     *
     * @param that     resource to check
     * @param strictly whether the same resource should be included in the result
     * @return whether this {@link SvnPath} is an ancestor to <code>that</code>
     */
    public boolean isAncestorOf(final SvnPath that, final boolean strictly) {
        // A plain string prefix test, where the trailing "/" keeps "/a/b/" from matching "/a/bc/".
        return comparable.isPrefixOf(that.comparable, strictly);
    }

    /**
     * Return the path of this path relative to a base path.
     *
     * @param base base URL
     * @return a relative path representation
     */
    public String relativeTo(final SvnPath base) {
        final String baseAbsolute = base.absolute.getValue();
        final String abs = absolute.getValue();
        // Returns null when this path is not below base.
        if (!abs.startsWith(baseAbsolute)) {
            return null;
        }
        final String path = abs.substring(baseAbsolute.length());
        if (path.length() == 0) {
            return "";
        }
        // Strips the trailing separator, e.g. base "/a/" and "/a/b/c/" give "b/c"; the same path
        // gives "".
        return path.substring(0, path.length() - 1);
    }

    private static PathString parentOf(final PathString path) {
        if (PathString.EMPTY == path) {
            return null;
        }
        // Strip all trailing separators
        String nodeName = path.getValue();
        // Trailing separators are stripped first, so the search finds the separator before the
        // last segment.
        while (nodeName.endsWith("/")) {
            nodeName = nodeName.substring(0, nodeName.length() - 1);
        }

        final int lastPos = nodeName.lastIndexOf('/', nodeName.length());
        // e.g. "/a/b/" gives "/a/", while "a/" and "/" give EMPTY.
        if (lastPos < 0) {
            return PathString.EMPTY;
        }
        else {
            // Cuts the original value after the found separator, keeping the parent's trailing
            // "/".
            final String substring = path.getValue().substring(0, lastPos + 1);
            if (substring.length() == 0) {
                return PathString.EMPTY;
            }
            else {
                return PathString.of(substring);
            }
        }
    }

    private static String lastSegment(final PathString path) {
        // Strip all trailing separators
        String nodeName = path.getValue();
        while (nodeName.endsWith("/")) {
            nodeName = nodeName.substring(0, nodeName.length() - 1);
        }

        // e.g. "/a/b/" gives "b"; a path with no separator is returned whole.
        final int lastPos = nodeName.lastIndexOf('/', nodeName.length());
        if (lastPos < 0) {
            return nodeName;
        }
        else {
            return nodeName.substring(lastPos + 1);
        }
    }

    private static String absolutePathOf(final File file) {
        if (file.isAbsolute()) {
            return file.getAbsolutePath();
        }
        else if (!SystemInfo.isWindows()) {
            return null;
        }
        else {
            final String path = file.getPath();
            // Only a bare drive such as "c:" is accepted, and it gains a backslash to become a
            // root.
            if (path.endsWith(":") && new File(path + "\\").isAbsolute()) {
                // Drive root such as "c:\"
                return path + "\\";
            }
            else {
                return null;
            }
        }
    }
}
