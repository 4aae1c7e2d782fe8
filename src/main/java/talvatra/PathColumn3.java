package talvatra;

/**
 * Path column that labels each LogItem's repository path through the injected PathFormatter. The
 * cell text is null when the item has no path.
 */
public final class PathColumn3 extends LabelProvider {
    private final PathFormatter formatter;

    public PathColumn3(PathFormatter formatter) {
        super(LogStrings.getPathLabel());
        if (formatter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.formatter = formatter;
        }
    }

    public String formatPath(LogItem changePath) {
        if (changePath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            RepoUrl path = changePath.getPath();
            // A null path gives null text instead of an exception, and the formatter is called
            // only with non-null paths.
            return path != null ? this.formatter.label(path) : null;
        }
    }

    @Override
    public String getText(Object element) {
        if (element == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            // The cast assumes every row is a LogItem; any other row type raises
            // ClassCastException.
            return this.formatPath((LogItem) element);
        }
    }
}
