/*
 * Serves as both sides of a sequence comparison, built from two int id arrays. getLength counts
 * the left ids, getWeight counts the right ids, and isEqual compares the ids at two indexes. check
 * delegates to the cancellation object given to match.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Sequences of line ids (hashes or pooled ids) on both sides; lines are equal when their ids are.
 * The line texts are not needed to match: equal ids stand for equal (normalized) lines.
 */
public final class LineMatcher implements LeftSequence, RightSequence {
    private final int[] leftIds;
    private final int[] rightIds;
    private final ComputeCancellationCheck cancellation;

    private LineMatcher(int[] leftIds, int[] rightIds, ComputeCancellationCheck cancellation) {
        this.leftIds = leftIds;
        this.rightIds = rightIds;
        this.cancellation = cancellation;
    }

    @NotNull
    public static LineMatcher match(@NotNull int[] leftIds, @NotNull int[] rightIds, @NotNull String[] leftLines, @NotNull String[] rightLines, @NotNull ComputeCancellationCheck cancellation) {
        return new LineMatcher(leftIds, rightIds, cancellation);
    }

    @Override
    public int getLength() {
        return leftIds.length;
    }

    @Override
    public int getWeight() {
        return rightIds.length;
    }

    @Override
    public boolean isEqual(int indexA, int indexB) {
        // Example: leftIds {4, 7} and rightIds {7} give isEqual(1, 0) true and isEqual(0, 0)
        // false. An index outside an array throws ArrayIndexOutOfBoundsException.
        return leftIds[indexA] == rightIds[indexB];
    }

    @Override
    public void check() throws ComputeCancelledException {
        cancellation.check();
    }
}
