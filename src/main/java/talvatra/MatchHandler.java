/*
 * Receives matched ranges, e.g. tokens 3 to 5 of one side with 7 to 9 of the other.
 */
package talvatra;

/**
 * Told about each run of equal tokens; both ranges are inclusive and equally long.
 */
public interface MatchHandler {
    void matchFound(int start1, int end1, int start2, int end2);
}
