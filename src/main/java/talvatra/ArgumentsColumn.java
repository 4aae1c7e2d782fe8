/*
 * A table column whose cell text is the parameters of a file compare setting, given only for
 * external or file-pattern compares.
 */
package talvatra;

class ArgumentsColumn extends AbstractTextColumn {
    final FileComparePanel owner;

    ArgumentsColumn(FileComparePanel fileComparePanel, String title) {
        super(title);
        this.owner = fileComparePanel;
    }

    /**
     * Returns the parameters only for diff tool and viewer entries. Built-in entries return null.
     */
    public String getExtra(FileCompareSettings settings) {
        // This check and the one in getText throw IllegalArgumentException naming argument 0
        // rather than passing null on.
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (!settings.isExternalCompare() && !settings.isFilePatternCompare()) {
            return null;
        }
        return settings.getExternalCompare().getParameters();
    }

    @Override
    public String getText(Object item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The item must be a FileCompareSettings; any other type fails here with
        // ClassCastException.
        return getExtra((FileCompareSettings) item);
    }
}
