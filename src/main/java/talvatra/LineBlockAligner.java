/*
 * align walks the lines of both sides in step and consumes the engine's chunks in order; runs of
 * unequal lines become blocks, and every block is passed to the writer. realign narrows existing
 * blocks by trimming equal line pairs from both ends. Both compare lines through
 * MatchOptions.normalize, so lines that differ only in what normalization removes count as equal.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the differing ranges that the diff engine found over the line ids of a DiffInput into
 * blocks of lines, judged by the line texts under the match options. align adds a block for every
 * pair of lines the engine matched by id whose texts differ; realign drops from both ends of each
 * block the line pairs whose texts are equal. Blocks are DiffChunks with inclusive ends.
 */
final class LineBlockAligner {
    private LineBlockAligner() {
    }

    @NotNull
    static List align(@NotNull List alignment, @NotNull DiffInput input, @NotNull AnnotationWriter writer, @NotNull MatchOptions options) {
        final List result = new ArrayList();
        final int lengthA = input.getLeftLength();
        final int lengthB = input.getRightLength();
        final Iterator chunks = alignment.iterator();
        // The chunks must be sorted by position. A chunk is only taken when the walk arrives
        // exactly at its start on both sides.
        SequenceBlock next = chunks.hasNext() ? (SequenceBlock)chunks.next() : null;
        int a = 0;
        int b = 0;
        // Start of the block being collected, or -1 while the lines match.
        int openA = -1;
        int openB = -1;
        while (a < lengthA || b < lengthB) {
            // A chunk always opens a block, or joins the one already open, and the walk jumps past
            // its inclusive ends.
            if (next != null && a == next.getStartA() && b == next.getStartB()) {
                if (openA < 0) {
                    openA = a;
                    openB = b;
                }
                a = next.getEndA() + 1;
                b = next.getEndB() + 1;
                next = chunks.hasNext() ? (SequenceBlock)chunks.next() : null;
            } else if (a >= lengthA || b >= lengthB) {
                // Lines left on one side only, which no chunk covers, differ as a whole.
                if (openA < 0) {
                    openA = a;
                    openB = b;
                }
                a = lengthA;
                b = lengthB;
            } else if (isEqual(input, a, b, options)) {
                if (openA >= 0) {
                    result.add(new DiffChunk("different", openA, a - 1, openB, b - 1));
                    openA = -1;
                }
                a++;
                b++;
            } else {
                if (openA < 0) {
                    openA = a;
                    openB = b;
                }
                a++;
                b++;
            }
        }
        // Closes a block that is still open at the end of both sides.
        if (openA >= 0) {
            result.add(new DiffChunk("different", openA, a - 1, openB, b - 1));
        }
        writer.write(result);
        return result;
    }

    @NotNull
    static List realign(@NotNull List blocks, @NotNull DiffInput input, @NotNull MatchOptions options) {
        final List result = new ArrayList();
        for (Iterator it = blocks.iterator(); it.hasNext();) {
            final SequenceBlock block = (SequenceBlock)it.next();
            int startA = block.getStartA();
            int endA = block.getEndA();
            int startB = block.getStartB();
            int endB = block.getEndB();
            while (startA <= endA && startB <= endB && isEqual(input, startA, startB, options)) {
                startA++;
                startB++;
            }
            while (startA <= endA && startB <= endB && isEqual(input, endA, endB, options)) {
                endA--;
                endB--;
            }
            // A block whose sides are both empty after trimming is dropped. If one side still has
            // lines, it is kept: A 2..3 matching B 2..3 inside B 2..4 leaves A 4..3, B 4..4.
            if (startA <= endA || startB <= endB) {
                result.add(new DiffChunk("different", startA, endA, startB, endB));
            }
        }
        return result;
    }

    private static boolean isEqual(@NotNull DiffInput input, int indexA, int indexB, @NotNull MatchOptions options) {
        return options.normalize(input.getLeftLine(indexA)).equals(options.normalize(input.getRightLine(indexB)));
    }
}
