/*
 * Computes the differing chunks once, using AnnotationComputer with a LineComparator. It then
 * walks the chunks in order, reporting the gap before each chunk, and the tail after the last one,
 * as matching runs.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Diffs two token sequences and reports every run of equal tokens between the differences to the
 * handler, in order. maxCost limits the edit distance searched exactly (see AnnotationComputer).
 */
public final class SequenceMatcher {
    private final DiffSource sequences;
    private final MatchHandler handler;
    private final int maxCost;

    public SequenceMatcher(@NotNull DiffSource sequences, @NotNull MatchHandler handler, int maxCost) {
        this.sequences = sequences;
        this.handler = handler;
        this.maxCost = maxCost;
    }

    public void run() throws ComputeException {
        List chunks = new AnnotationComputer(sequences, new LineComparator(sequences), maxCost).compute();
        int nextA = 0;
        int nextB = 0;
        for (Iterator it = chunks.iterator(); it.hasNext();) {
            DiffChunk chunk = (DiffChunk)it.next();
            // A run goes from just after the previous chunk to just before this one. Chunks at A
            // 2..4 and A 7..7 give the A runs 0..1 and 5..6.
            report(nextA, chunk.getStartA() - 1, nextB, chunk.getStartB() - 1);
            nextA = chunk.getEndA() + 1;
            nextB = chunk.getEndB() + 1;
        }
        // The end of side A comes from getLength, and the end of side B from getWeight.
        report(nextA, sequences.getLength() - 1, nextB, sequences.getWeight() - 1);
    }

    private void report(int start1, int end1, int start2, int end2) {
        // Only side A decides whether a run is reported, so a run that is empty on A is dropped.
        if (start1 <= end1) {
            handler.matchFound(start1, end1, start2, end2);
        }
    }
}
