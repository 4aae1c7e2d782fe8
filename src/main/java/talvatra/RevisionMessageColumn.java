/*
 * Row filter that the dialog installs on its table: each row is turned into its commit message and
 * matched with a matcher source built from MatchOptions.DEFAULT.
 */
package talvatra;

class RevisionMessageColumn extends FilterMatcher {
    final RevisionChooserDialog dialog;

    RevisionMessageColumn(RevisionChooserDialog dialog, boolean enabled) {
        super(enabled);
        this.dialog = dialog;
    }

    @Override
    protected MatcherSource getSource() {
        // A new source is built on every call.
        MatcherSourceFactory source = new MatcherSourceFactory(MatchOptions.DEFAULT);

        if (source == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return source;
        }
    }

    protected String getMessage(RevisionEntry3 entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        return entry.getDate().getMessage();
    }

    @Override
    protected String toText(Object element) {
        if (element == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Rows must be RevisionEntry3; any other type fails the cast.
        return this.getMessage((RevisionEntry3) element);
    }
}
