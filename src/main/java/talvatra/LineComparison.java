/*
 * Feeds a line diff with two sides, each given as an index array and a text array; BlockMerger
 * uses a document view as the left side and the ancestor as the right.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class LineComparison implements DiffInput {
    private final int[] leftIndices;
    private final int[] rightIndices;
    private final String[] leftLines;
    private final String[] rightLines;

    public LineComparison(int[] leftIndices, int[] rightIndices, String[] leftLines, String[] rightLines) {
        this.leftIndices = leftIndices;
        this.rightIndices = rightIndices;
        this.leftLines = leftLines;
        this.rightLines = rightLines;
    }

    @NotNull
    @Override
    public ChangeBatch createSequence(@NotNull ComputeCancellationCheck cancel) {
        // Runs LineMatcher.match over both sides with the cancellation check and passes the same
        // matcher as both arguments of ChangeBatch.
        final LineMatcher matcher = LineMatcher.match(this.leftIndices, this.rightIndices, this.leftLines, this.rightLines, cancel);
        final ChangeBatch batch = new ChangeBatch(matcher, matcher);
        return batch;
    }

    @Override
    public int getLeftLength() {
        // Lengths come from the index arrays, while getLeftLine and getRightLine read the text
        // arrays directly by position.
        return this.leftIndices.length;
    }

    @Override
    public int getRightLength() {
        return this.rightIndices.length;
    }

    @NotNull
    @Override
    public String getLeftLine(int index) {
        return this.leftLines[index];
    }

    @NotNull
    @Override
    public String getRightLine(int index) {
        return this.rightLines[index];
    }
}
