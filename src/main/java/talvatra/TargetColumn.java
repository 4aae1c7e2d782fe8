/*
 * Text column for move-detection group rows, titled by MoveDetectionTexts.getTargetColumn(),
 * showing the name of each row's target.
 */
package talvatra;

final class TargetColumn extends AbstractTextColumn {
    public TargetColumn() {
        super(MoveDetectionTexts.getTargetColumn());
    }

    /**
     * Name of the group row's target, shown as the target column.
     */
    public String locationText(MoveGroupRow item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return item.getTarget().getName();
    }

    @Override
    public String getText(Object value) {
        // A null value throws IllegalArgumentException; a value that is not a MoveGroupRow throws
        // ClassCastException at the cast below.
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return locationText((MoveGroupRow) value);
    }
}
