/*
 * Holds named flag constants for MergeNode.setFlag.
 */
package talvatra;

import com.miratra.app.gui.Named;
import com.miratra.app.gui.NamedItem;

/**
 * Flags of merge nodes that do not come from a merge source.
 */
public final class MergeFlag {
    /**
     * No URL has been chosen yet for the source of the node.
     */
    public static final Named MISSING = new NamedItem("Missing");

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private MergeFlag() {
    }
}
