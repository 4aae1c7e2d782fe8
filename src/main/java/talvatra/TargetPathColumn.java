/*
 * Text column for move-detection group rows, titled by MoveDetectionTexts.getTargetPathColumn(),
 * showing the display path of the local root above each row's target.
 */
package talvatra;

final class TargetPathColumn extends AbstractTextColumn {
    public TargetPathColumn() {
        super(MoveDetectionTexts.getTargetPathColumn());
    }

    /**
     * Display path of the group row's target local root.
     */
    public String revisionText(MoveGroupRow row) {
        if (row == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // The returned local root is dereferenced without a null check, so every target shown here
        // must have one.
        LocalRoot localRoot = row.getTarget().getParent(true);
        return localRoot.getDisplayPath();
    }

    @Override
    public String getText(Object value) {
        // A null value throws IllegalArgumentException; a value that is not a MoveGroupRow throws
        // ClassCastException at the cast below.
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return revisionText((MoveGroupRow) value);
    }
}
