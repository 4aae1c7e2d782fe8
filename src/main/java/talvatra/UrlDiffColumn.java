package talvatra;

import java.util.Objects;

final class UrlDiffColumn extends AbstractMergeInfoRenderer {
    public UrlDiffColumn() {
        super(MoveDetectionTexts.getSourceColumn());
    }

    /**
     * Returns the source name only when it differs from the target name; equal names give null so the
     * cell stays blank.
     */
    public String diffUrl(MoveCandidate item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        String srcUrl = item.getSource().getName();
        String tgtUrl = item.getTarget().getName();
        return !Objects.equals(tgtUrl, srcUrl) ? srcUrl : null;
    }

    @Override
    public String getText(Object value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return diffUrl((MoveCandidate)value);
    }

}
