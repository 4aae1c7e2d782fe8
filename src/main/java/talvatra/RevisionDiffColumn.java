/*
 * Table column that shows the source's parent display path only when it differs from the target's
 * parent, and leaves the cell blank when the two parents are equal.
 */
package talvatra;

import java.util.Objects;

final class RevisionDiffColumn extends AbstractMergeInfoRenderer {
    public RevisionDiffColumn() {
        super(MoveDetectionTexts.getSourcePathColumn());
    }

    public String diffRevision(MoveCandidate item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        LocalRoot srcRev = item.getSource().getParent(true);
        LocalRoot tgtRev = item.getTarget().getParent(false);
        // Equal parents, including two null parents, return null, which gives an empty cell.
        if (Objects.equals(tgtRev, srcRev)) {
            return null;
        } else {
            return srcRev.getDisplayPath();
        }
    }

    @Override
    public String getText(Object value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        return diffRevision((MoveCandidate)value);
    }
}
