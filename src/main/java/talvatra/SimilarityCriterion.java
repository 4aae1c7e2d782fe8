/*
 * Lets a similarity test stand in wherever a LineFilter's equality test is used, so similar lines
 * count as equal.
 */
package talvatra;

/**
 * A line filter that pairs two lines when they are similar enough.
 */
public interface SimilarityCriterion extends LineFilter {
    boolean isSimilar(String text1, String text2, ComputeCancellationCheck cancel) throws ComputeException;

    @Override
    default boolean isEqual(String line1, String line2, ComputeCancellationCheck cancel) throws ComputeException {
        return isSimilar(line1, line2, cancel);
    }
}
