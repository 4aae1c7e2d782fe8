/*
 * Combines two lists of change blocks, each relating an original side (A) to a changed side (B)
 * whose line numbers both lists share, into one ordered list of MergeRanges. Two RangeCursors walk
 * the lists. Each pass emits a range where both sides change, or where only one does; in the
 * second case the other cursor maps the unchanged lines. At the end, the ranges are asserted to be
 * in order on all three coordinates.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class RangeMerger {
    /**
     * Merges the given sorted ranges into one sorted list of merge ranges.
     */
    public static List mergeRanges(List leftRanges, List rightRanges) {
        List mergeRanges = new ArrayList();

        RangeCursor leftCursor = new RangeCursor(leftRanges);
        RangeCursor rightCursor = new RangeCursor(rightRanges);

        while (leftCursor.hasNext() || rightCursor.hasNext()) {
            int currentLeftStart = leftCursor.getLineStart();
            int currentRightStart = rightCursor.getLineStart();

            // A cursor at its end reports a line start of Integer.MAX_VALUE, so these comparisons
            // pick the side with the earlier change; equal starts with both cursors active give an
            // overlap.
            if (currentLeftStart >= currentRightStart && rightCursor.hasNext()) {
                if (currentRightStart >= currentLeftStart && leftCursor.hasNext()) {
                    // current change still overlapping
                    int mergeStart = rightCursor.getLineStart();
                    // The overlap ends where the first of the two changes ends. Both cursors
                    // advance to that line, so the rest of the longer change is handled by the
                    // next pass.
                    int mergeEnd = Math.min(rightCursor.getLineEnd(), leftCursor.getLineEnd());

                    int leftStartLine = leftCursor.getStart();
                    int leftEndLine = leftCursor.advance(mergeEnd);

                    int rightStartLine = rightCursor.getStart();
                    int rightEndLine = rightCursor.advance(mergeEnd);

                    LineRange left = new LineRange(leftStartLine, leftEndLine);
                    LineRange right = new LineRange(rightStartLine, rightEndLine);
                    LineRange merged = new LineRange(mergeStart, mergeEnd);

                    mergeRanges.add(new MergeRange(left, right, merged, true, true));
                } else {
                    // only the right side changes here: find the unchanged lines of the left side

                    int mergeStart = rightCursor.getLineStart();

                    int mergeEnd = Math.min(rightCursor.getLineEnd(), leftCursor.getLineStart() - 1);
                    int lineCount = mergeEnd - mergeStart + 1;

                    int rightStartLine = rightCursor.getStart();
                    int rightEndLine = rightCursor.advance(mergeEnd);

                    int leftStartLine = leftCursor.lineFor(mergeStart);
                    int leftEndLine = leftCursor.lineAt(mergeStart, lineCount);

                    LineRange left = new LineRange(leftStartLine, leftEndLine);
                    LineRange right = new LineRange(rightStartLine, rightEndLine);
                    LineRange merged = new LineRange(mergeStart, mergeEnd);

                    mergeRanges.add(new MergeRange(left, right, merged, false, true));
                }
            } else {
                // only the left side changes here: find the unchanged lines of the right side

                int mergeStart = leftCursor.getLineStart();
                // Mirror of the right-only case: the left change is cut just before the next right
                // change starts.
                int mergeEnd = Math.min(leftCursor.getLineEnd(), rightCursor.getLineStart() - 1);
                int lineCount = mergeEnd - mergeStart + 1;

                int leftStartLine = leftCursor.getStart();
                int leftEndLine = leftCursor.advance(mergeEnd);

                int rightStartLine = rightCursor.lineFor(mergeStart);
                int rightEndLine = rightCursor.lineAt(mergeStart, lineCount);

                LineRange left = new LineRange(leftStartLine, leftEndLine);
                LineRange right = new LineRange(rightStartLine, rightEndLine);
                LineRange merged = new LineRange(mergeStart, mergeEnd);

                mergeRanges.add(new MergeRange(left, right, merged, true, false));
            }
        }

        MergeRange previousRange = null;
        for (Iterator it = mergeRanges.iterator(); it.hasNext();) {
            MergeRange nextRange = (MergeRange)it.next();

            if (previousRange != null) {
                Log2.assertTrue(previousRange.getFirst().end <= nextRange.getFirst().start);
                Log2.assertTrue(previousRange.getSecond().end <= nextRange.getSecond().start);
                Log2.assertTrue(previousRange.getMerged().end <= nextRange.getMerged().start);
            }

            previousRange = nextRange;
        }

        return mergeRanges;
    }
}
