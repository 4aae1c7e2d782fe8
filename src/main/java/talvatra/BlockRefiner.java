/*
 * refine walks the blocks in order and checks cancellation once per block. Each block is either
 * copied unchanged or replaced by the runs that refineBlock produces. refineBlock first builds a
 * similarity matrix using the filter. It then fills a longest-common-subsequence table from that
 * matrix and walks the table from the top left, emitting alternating paired and unpaired runs
 * through flush.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Splits changed blocks so that lines the filter pairs up form blocks of the same length on both
 * sides, which are then diffed line by line. The lines are aligned in order, pairing as many as
 * possible. The split blocks cover the original block exactly. Resolved blocks, and blocks too
 * large to align (more than MAX_PAIRS line pairs), are kept as they are.
 */
public final class BlockRefiner {
    private static final int MAX_PAIRS = 10000;

    private BlockRefiner() {
    }

    @NotNull
    public static List<DiffBlock> refine(@NotNull DiffInput input, @NotNull List<DiffBlock> blocks, @NotNull Set<DiffBlock> resolved,
                                         @NotNull LineFilter filter, @NotNull ComputeCancellationCheck cancel) throws ComputeException {
        List<DiffBlock> result = new ArrayList<>();
        for (DiffBlock block : blocks) {
            cancel.check();
            // Ends are inclusive, so a block whose end is one below its start has length zero,
            // meaning that side is empty.
            int lengthA = block.getEndA() - block.getStartA() + 1;
            int lengthB = block.getEndB() - block.getStartB() + 1;
            // The product is taken as long so large lengths cannot overflow int before the
            // MAX_PAIRS test. For example, 70000 × 70000 would overflow.
            if (resolved.contains(block) || lengthA == 0 || lengthB == 0 || (long)lengthA * lengthB > MAX_PAIRS) {
                result.add(block);
                continue;
            }
            refineBlock(input, block, lengthA, lengthB, filter, cancel, result);
        }
        return result;
    }

    private static void refineBlock(DiffInput input, DiffBlock block, int lengthA, int lengthB, LineFilter filter,
                                    ComputeCancellationCheck cancel, List<DiffBlock> result) throws ComputeException {
        int startA = block.getStartA();
        int startB = block.getStartB();
        // The filter is called lengthA × lengthB times, which is at most MAX_PAIRS because of the
        // test in refine.
        boolean[][] similar = new boolean[lengthA][lengthB];
        for (int i = 0; i < lengthA; i++) {
            cancel.check();
            for (int j = 0; j < lengthB; j++) {
                similar[i][j] = filter.isEqual(input.getLeftLine(startA + i), input.getRightLine(startB + j), cancel);
            }
        }
        // pairs[i][j]: most lines that can be paired in order from line i and line j on.
        int[][] pairs = new int[lengthA + 1][lengthB + 1];
        // The extra last row and column stay zero as the empty-suffix base case, so indexing i + 1
        // and j + 1 never goes out of bounds.
        for (int i = lengthA - 1; i >= 0; i--) {
            for (int j = lengthB - 1; j >= 0; j--) {
                int best = Math.max(pairs[i + 1][j], pairs[i][j + 1]);
                if (similar[i][j]) {
                    best = Math.max(best, pairs[i + 1][j + 1] + 1);
                }
                pairs[i][j] = best;
            }
        }

        int i = 0;
        int j = 0;
        int runA = 0;
        int runB = 0;
        boolean pairedRun = false;
        while (i < lengthA || j < lengthB) {
            // A line pair is taken only if it is similar and taking it keeps the optimal count,
            // that is, pairs[i][j] equals one more than the diagonal successor.
            boolean pair = i < lengthA && j < lengthB && similar[i][j] && pairs[i][j] == pairs[i + 1][j + 1] + 1;
            // Each switch between paired and unpaired closes the previous run. On the very first
            // step that run is empty, and flush drops it.
            if (pair != pairedRun) {
                flush(result, startA + runA, startA + i - 1, startB + runB, startB + j - 1, pairedRun);
                runA = i;
                runB = j;
                pairedRun = pair;
            }
            if (pair) {
                i++;
                j++;
            } else if (j >= lengthB || (i < lengthA && pairs[i + 1][j] >= pairs[i][j + 1])) {
                i++;
            } else {
                j++;
            }
        }
        flush(result, startA + runA, startA + lengthA - 1, startB + runB, startB + lengthB - 1, pairedRun);
    }

    private static void flush(List<DiffBlock> result, int startA, int endA, int startB, int endB, boolean sameLength) {
        if (startA <= endA || startB <= endB) {
            result.add(new DiffBlock(startA, endA, startB, endB, sameLength));
        }
    }
}
