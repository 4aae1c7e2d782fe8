package talvatra;

/**
 * Wrapper class for SVN paths in order to automatize normalization.
 */
public final class PathString implements Comparable { // NOPMD

    /**
     * Constant instance representing the empty path.
     */
    public static final PathString EMPTY = new PathString("");

    private final String value;

    /**
     * Unified factory method for SVN paths.
     */
    public static PathString of(final String value) {
        // The empty string always maps to the shared EMPTY instance, which SvnPath compares by
        // identity.
        if ("".equals(value)) {
            return EMPTY;
        }
        else {
            return new PathString(normalize(value));
        }
    }

    public static PathString child(final PathString parent, final String name) {
        // The name must be a single segment with no separator of either kind.
        Log2.assertTrue(!name.contains("/") && !name.contains("\\"));
        if ("".equals(name)) {
            return parent;
        }
        else {
            return new PathString(normalize(parent.value + name));
        }
    }

    /**
     * Construct a new path string instance.
     */
    private PathString(final String value) {
        this.value = value;
    }

    /**
     * Compares two SVN paths.
     *
     * @param o {@link PathString} instance to compare
     * @return result of comparison
     */
    public int compareTo2(final PathString o) {
        // Plain ordinal String comparison of the normalized values.
        return value.compareTo(o.value);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof PathString)) {
            return false;
        }
        else {
            return value.equals(((PathString)o).value);
        }
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }

    public String getValue() {
        return value;
    }

    public boolean isPrefixOf(final PathString that, final boolean strictly) {
        if (!that.value.startsWith(value)) {
            return false;
        }
        return strictly || that.value.length() > value.length();
    }

    private static String normalize(final String value) {
        // Backslashes become "/" and a trailing "/" is added, e.g. "C:\a" gives "C:/a/", so every
        // segment ends in a separator.
        String normalizedValue = value.replace('\\', '/');
        if (!normalizedValue.endsWith("/")) {
            normalizedValue += "/";
        }
        return normalizedValue;
    }

    @Override
    public int compareTo(final Object o) {
        return compareTo2((PathString)o);
    }
}
