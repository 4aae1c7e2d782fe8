/*
 * Turns a column written for single move candidates into one for move group rows. Each row is
 * rendered and compared through its currently selected candidate, so the cell follows whatever
 * candidate the row has selected. The header and alignment come from the wrapped column.
 */
package talvatra;

final class TargetAdapter extends AbstractMergeInfoRenderer {
    private final AbstractMergeInfoRenderer delegate;

    public TargetAdapter(AbstractMergeInfoRenderer delegate) {
        // The header name is read from the delegate at construction.
        super(delegate.getHeaderName());
        if (delegate == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        this.delegate = delegate;
    }

    public String renderTarget(MoveGroupRow item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        MoveCandidate sel = item.getSelected();
        // Wrapping PercentColumn, a row whose selected candidate has a similarity of 0.92 shows
        // 92%.
        return delegate.getText(sel);
    }

    public int compareTargets(MoveGroupRow as, MoveGroupRow bs, boolean ascending) {
        if (as == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (bs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        MoveCandidate a = as.getSelected();
        MoveCandidate b = bs.getSelected();
        // The direction flag goes to the delegate unchanged, and the delegate decides how it
        // applies.
        return delegate.compareValues(a, b, ascending);
    }

    @Override
    public boolean isRightAligned() {
        return delegate.isRightAligned();
    }

    @Override
    public String getText(Object value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Casts to MoveGroupRow, so these overrides accept group rows while the delegate receives
        // candidates.
        return renderTarget((MoveGroupRow) value);
    }

    @Override
    public int compareValues(Object a, Object b, boolean ascending) {
        if (a == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (b == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        return compareTargets((MoveGroupRow) a, (MoveGroupRow) b, ascending);
    }

}
