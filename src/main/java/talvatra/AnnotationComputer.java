/*
 * Diffs two index sequences without holding elements: LeftSequence gives the lengths and
 * RightSequence compares index pairs. compute allocates one changed flag per element, diff marks
 * them by recursing on ranges that bisect splits, and compute then merges runs of flagged elements
 * into chunks. The flag arrays live in fields only while compute runs, so one instance must not
 * run compute on two threads at once.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds a shortest edit script between the two sequences (Myers' algorithm, linear space, split
 * at the middle snake) and returns the differing ranges as DiffChunks of type "different", in
 * order. With a cost limit, a part whose edit distance exceeds it is split at the furthest point
 * reached instead, so the result stays valid but may be longer than the shortest.
 */
public final class AnnotationComputer {
    private final LeftSequence sequences;
    private final RightSequence comparator;
    /**
     * Integer.MAX_VALUE from the two-argument constructor means the cost limit is never reached.
     */
    private final int maxCost;
    private boolean[] changedA;
    private boolean[] changedB;

    public AnnotationComputer(@NotNull LeftSequence sequences, @NotNull RightSequence comparator) {
        this(sequences, comparator, Integer.MAX_VALUE);
    }

    public AnnotationComputer(@NotNull LeftSequence sequences, @NotNull RightSequence comparator, int maxCost) {
        this.sequences = sequences;
        this.comparator = comparator;
        this.maxCost = maxCost;
    }

    @NotNull
    public List compute() throws ComputeException {
        int lengthA = sequences.getLength();
        // The length of B is read from getWeight.
        int lengthB = sequences.getWeight();
        changedA = new boolean[lengthA];
        changedB = new boolean[lengthB];
        diff(0, lengthA, 0, lengthB);

        List<DiffChunk> result = new ArrayList<>();
        int i = 0;
        int j = 0;
        while (i < lengthA || j < lengthB) {
            // Elements unflagged on both sides pair up one to one, in step.
            if (i < lengthA && j < lengthB && !changedA[i] && !changedB[j]) {
                i++;
                j++;
                continue;
            }
            int startA = i;
            int startB = j;
            // A chunk takes the whole run of flagged A elements and the whole run of flagged B
            // elements starting here. One run may be empty, as long as the other is not.
            while (i < lengthA && changedA[i]) {
                i++;
            }
            while (j < lengthB && changedB[j]) {
                j++;
            }
            Log2.assertTrue(i > startA || j > startB);
            // Ends are inclusive, so an empty side has end = start - 1. For A = "ab" and B =
            // "abc", the chunk is (2, 1, 2, 2), an insertion of B[2] at A position 2.
            result.add(new DiffChunk("different", startA, i - 1, startB, j - 1));
        }
        // Releasing the arrays lets a large diff's flags be collected once the chunks exist.
        changedA = null;
        changedB = null;
        return result;
    }

    /**
     * Marks the changed elements of A[startA, endA) and B[startB, endB).
     */
    private void diff(int startA, int endA, int startB, int endB) throws ComputeException {
        // This runs before every range and in each cost step of bisect, so a check that throws
        // stops the whole computation there.
        sequences.check();
        // Trimming the common prefix and suffix first keeps bisect on the differing core. For A =
        // "abc" and B = "abd", only A[2, 3) and B[2, 3) remain.
        while (startA < endA && startB < endB && comparator.isEqual(startA, startB)) {
            startA++;
            startB++;
        }
        while (startA < endA && startB < endB && comparator.isEqual(endA - 1, endB - 1)) {
            endA--;
            endB--;
        }
        // When one side is empty, the other side is pure insertion or deletion, and all of it is
        // flagged.
        if (startA == endA || startB == endB) {
            for (int i = startA; i < endA; i++) {
                changedA[i] = true;
            }
            for (int j = startB; j < endB; j++) {
                changedB[j] = true;
            }
            return;
        }
        int[] split = bisect(startA, endA, startB, endB);
        // With no split, the whole range is flagged. In the "abc"/"abd" example, bisect on lengths
        // 1 and 1 returns null, so A[2] and B[2] become one chunk.
        if (split == null) {
            for (int i = startA; i < endA; i++) {
                changedA[i] = true;
            }
            for (int j = startB; j < endB; j++) {
                changedB[j] = true;
            }
            return;
        }
        // The split point lies on the edit path, so the two halves are diffed independently and
        // their flags together cover the range.
        diff(startA, startA + split[0], startB, startB + split[1]);
        diff(startA + split[0], endA, startB + split[1], endB);
    }

    /**
     * Returns the split point (x, y) relative to the starts, or null when no split can be made.
     */
    private int[] bisect(int offsetA, int endA, int offsetB, int endB) throws ComputeException {
        int lengthA = endA - offsetA;
        int lengthB = endB - offsetB;
        // A shortest path of cost D has its middle snake at cost ceil(D / 2), and D is at most
        // lengthA + lengthB, so this bounds the search.
        int maxD = (lengthA + lengthB + 1) / 2;
        int vOffset = maxD;
        int vLength = 2 * maxD + 2;
        int[] forward = new int[vLength];
        int[] backward = new int[vLength];
        for (int i = 0; i < vLength; i++) {
            forward[i] = -1;
            backward[i] = -1;
        }
        // The diagonal +1 is seeded with x = 0, so that at d = 0 the k = 0 entry starts at the
        // origin, with x counted from the end for the backward pass.
        forward[vOffset + 1] = 0;
        backward[vOffset + 1] = 0;
        int delta = lengthA - lengthB;
        // The forward and backward paths can meet on the forward pass only when delta is odd, and
        // on the backward pass only when it is even; this flag picks the pass that checks.
        boolean front = (delta % 2 != 0);
        int k1start = 0;
        int k1end = 0;
        int k2start = 0;
        int k2end = 0;
        for (int d = 0; d < maxD; d++) {
            sequences.check();
            // When over the limit, the best point of the previous cost, d - 1, becomes the split;
            // a null from furthestPoint flags the range whole.
            if (d > maxCost) {
                return furthestPoint(forward, vOffset, d - 1, k1start, k1end, lengthA, lengthB);
            }
            for (int k1 = -d + k1start; k1 <= d - k1end; k1 += 2) {
                int k1Offset = vOffset + k1;
                int x1;
                // A step down along diagonal k + 1, skipping a B element, is taken at the lower
                // edge or when it reaches further than a step right from k - 1, which skips an A
                // element.
                if (k1 == -d || (k1 != d && forward[k1Offset - 1] < forward[k1Offset + 1])) {
                    x1 = forward[k1Offset + 1];
                } else {
                    x1 = forward[k1Offset - 1] + 1;
                }
                int y1 = x1 - k1;
                // This follows the snake of equal elements along the diagonal as far as it goes.
                while (x1 < lengthA && y1 < lengthB && comparator.isEqual(offsetA + x1, offsetB + y1)) {
                    x1++;
                    y1++;
                }
                forward[k1Offset] = x1;
                // Diagonals that have run past the right or bottom edge narrow the k range of
                // later cost steps from that side.
                if (x1 > lengthA) {
                    k1end += 2;
                } else if (y1 > lengthB) {
                    k1start += 2;
                } else if (front) {
                    int k2Offset = vOffset + delta - k1;
                    if (k2Offset >= 0 && k2Offset < vLength && backward[k2Offset] != -1) {
                        int x2 = lengthA - backward[k2Offset];
                        // The forward point has reached or passed the backward end on the same
                        // diagonal, so the paths overlap and (x1, y1) splits the range.
                        if (x1 >= x2) {
                            return new int[] {x1, y1};
                        }
                    }
                }
            }
            for (int k2 = -d + k2start; k2 <= d - k2end; k2 += 2) {
                int k2Offset = vOffset + k2;
                int x2;
                if (k2 == -d || (k2 != d && backward[k2Offset - 1] < backward[k2Offset + 1])) {
                    x2 = backward[k2Offset + 1];
                } else {
                    x2 = backward[k2Offset - 1] + 1;
                }
                int y2 = x2 - k2;
                // The backward pass mirrors the forward one, with x2 and y2 counted back from the
                // ends, so it compares elements from the end of each range.
                while (x2 < lengthA && y2 < lengthB
                        && comparator.isEqual(offsetA + lengthA - x2 - 1, offsetB + lengthB - y2 - 1)) {
                    x2++;
                    y2++;
                }
                backward[k2Offset] = x2;
                if (x2 > lengthA) {
                    k2end += 2;
                } else if (y2 > lengthB) {
                    k2start += 2;
                } else if (!front) {
                    int k1Offset = vOffset + delta - k2;
                    if (k1Offset >= 0 && k1Offset < vLength && forward[k1Offset] != -1) {
                        int x1 = forward[k1Offset];
                        // y1 is rebuilt as x1 - k1, because k1 is the k1Offset minus vOffset.
                        int y1 = vOffset + x1 - k1Offset;
                        // Overlap is tested in forward coordinates: the forward x has reached the
                        // backward point's x, which is lengthA - x2.
                        if (x1 >= lengthA - x2) {
                            return new int[] {x1, y1};
                        }
                    }
                }
            }
        }
        // Reached when no overlap turns up within maxD cost steps.
        return null;
    }

    /**
     * The forward point of cost d that got furthest, as long as it is neither the start nor the end.
     */
    private static int[] furthestPoint(int[] forward, int vOffset, int d, int k1start, int k1end, int lengthA, int lengthB) {
        int[] best = null;
        int bestSum = 0;
        // Only the diagonals still inside the k range narrowed by k1start and k1end are scanned.
        for (int k = -d + k1start; k <= d - k1end; k += 2) {
            int x = forward[vOffset + k];
            int y = x - k;
            // Points outside the grid, and the end point, cannot split the range into two smaller
            // parts.
            if (x < 0 || x > lengthA || y < 0 || y > lengthB || (x == lengthA && y == lengthB)) {
                continue;
            }
            // bestSum starts at 0, so the start point (0, 0) is never chosen; with no other point,
            // the result is null.
            if (x + y > bestSum) {
                bestSum = x + y;
                best = new int[] {x, y};
            }
        }
        return best;
    }
}
