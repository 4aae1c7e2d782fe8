/*
 * Lines of two sides for the diff engine, which receives them as a ChangeBatch from
 * createSequence; that method may throw ComputeException.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Left and right lines to be diffed. createSequence gives the pair (LeftSequence, RightSequence)
 * the diff engine runs over.
 */
public interface DiffInput extends TextSource {
    @NotNull
    ChangeBatch createSequence(@NotNull ComputeCancellationCheck cancel) throws ComputeException;

    int getLeftLength();

    int getRightLength();

    @NotNull
    String getLeftLine(int index);

    @NotNull
    String getRightLine(int index);

    /**
     * TextSource's accessors delegate to the line getters, so implementers write only those.
     */
    @Override
    default String getLeft(int index) {
        return getLeftLine(index);
    }

    @Override
    default String getRight(int index) {
        return getRightLine(index);
    }
}
