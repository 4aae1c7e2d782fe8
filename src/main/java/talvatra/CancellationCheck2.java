package talvatra;

/**
 * Polled by diff, refine and map code; ends the computation by throwing once it was cancelled.
 */
public interface CancellationCheck2 {
    void check() throws CancelledException2;
}
