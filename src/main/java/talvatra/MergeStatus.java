/*
 * Fixed set of five merge states, each a single shared instance compared by identity; the private
 * constructor stops new ones and toString gives the label.
 */
package talvatra;

public class MergeStatus {
    public static final MergeStatus NOT_YET_MERGED = new MergeStatus("not-yet-merged");
    public static final MergeStatus MERGED = new MergeStatus("merged");
    public static final MergeStatus MERGED_NOW = new MergeStatus("merged-now");
    public static final MergeStatus NOT_MERGABLE = new MergeStatus("not-mergable");
    public static final MergeStatus UNKNOWN = new MergeStatus("unknown");

    private final String label;

    private MergeStatus(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
