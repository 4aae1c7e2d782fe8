/*
 * Receives the root, depth and revision of each working copy path recorded after an update.
 */
package talvatra;

public interface RevisionRecorder {
    void record(LocalRoot destPathe, Depth3 depth, long revision, boolean headRevision);
}
