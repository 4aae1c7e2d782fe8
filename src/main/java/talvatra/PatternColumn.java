/*
 * Shows each FileCompareSettings entry's file pattern as the text of a table column. getText
 * null-checks and casts the row item, then delegates to getPattern.
 */
package talvatra;

class PatternColumn extends AbstractTextColumn {
    final FileComparePanel owner;

    PatternColumn(FileComparePanel fileComparePanel, String title) {
        super(title);
        this.owner = fileComparePanel;
    }

    public String getPattern(FileCompareSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The pattern is returned as stored, without formatting.
        return settings.getFilePattern();
    }

    @Override
    public String getText(Object item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return getPattern((FileCompareSettings) item);
    }
}
