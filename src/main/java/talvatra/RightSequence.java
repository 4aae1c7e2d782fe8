/*
 * An equality test addressed by position on each of two sides, usable as a lambda.
 */
package talvatra;

/**
 * Decides whether element indexA of side A equals element indexB of side B.
 */
public interface RightSequence {
    boolean isEqual(int indexA, int indexB);
}
