/*
 * Walks a list of chunks once, asserting for each that it starts past the previous chunk's ends in
 * both sequences and ends inside them, and logs each chunk at debug level.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Writes computed chunks to the debug log, one line each, after checking that they are ordered and
 * lie within the sequences they were computed over.
 */
public final class AnnotationWriter {
    private static final Logger2 LOG = Loggers.getLogger("sc.compare.chunks");
    private final LeftSequence sequences;

    public AnnotationWriter(@NotNull LeftSequence sequences) {
        this.sequences = sequences;
    }

    public void write(@NotNull List chunks) {
        int lengthA = sequences.getLength();
        int lengthB = sequences.getWeight();
        int previousEndA = -1;
        int previousEndB = -1;
        for (Iterator it = chunks.iterator(); it.hasNext();) {
            SequenceBlock chunk = (SequenceBlock)it.next();
            // Ends are inclusive: after a chunk ending at A=3, B=5, the next must start at A of at
            // least 4 and B of at least 6; the first chunk may start at 0 because both previous
            // ends start at -1.
            Log2.assertTrue(chunk.getStartA() > previousEndA && chunk.getStartB() > previousEndB, String.valueOf(chunk));
            // With a length of 10, an end of 9 passes and 10 fails; the B length is the value
            // getWeight returns.
            Log2.assertTrue(chunk.getEndA() < lengthA && chunk.getEndB() < lengthB, String.valueOf(chunk));
            previousEndA = chunk.getEndA();
            previousEndB = chunk.getEndB();
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.valueOf(chunk));
            }
        }
    }
}
