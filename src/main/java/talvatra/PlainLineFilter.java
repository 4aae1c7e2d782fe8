/*
 * Decides whether two lines are similar enough to pair for character diffing. It sums the matched
 * characters reported by a SequenceMatcher run and weighs them against the longer trimmed line.
 */
package talvatra;

/**
 * Pairs two lines for character diffing when the characters they share (outside their leading and
 * trailing whitespace) make up at least half of the longer line.
 */
public final class PlainLineFilter implements LineFilter {
    @Override
    public boolean isEqual(String line1, String line2, ComputeCancellationCheck cancel) throws ComputeException {
        String text1 = line1.trim();
        String text2 = line2.trim();
        int longer = Math.max(text1.length(), text2.length());
        if (longer == 0) {
            return true;
        }
        // A one-element array lets the lambda add to the count. Example: for a longer length of 7,
        // a count of 4 gives 8 >= 7 and the lines pair; a count of 3 gives 6 and they do not.
        int[] matched = new int[1];
        new SequenceMatcher(new DiffSource(text1, text2, cancel),
                (start1, end1, start2, end2) -> matched[0] += end1 - start1 + 1, Integer.MAX_VALUE).run();
        return matched[0] * 2 >= longer;
    }
}
