/*
 * Fixed set of freshness levels, each with a one-byte code for storage and a label for toString.
 * read maps a code back to the same shared instance, so FolderState.updateState can compare levels
 * with ==, and max picks the more obsolete of two.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Specifies how far a folder state is obsolete; a higher code means more obsolete.
 */
public final class Freshness {

    public static final Freshness UP_TO_DATE = new Freshness(0, "up-to-date");

    public static final Freshness OBSOLETE_CHILDREN = new Freshness(1, "obsolete-children");

    public static final Freshness OBSOLETE_SELF = new Freshness(2, "obsolete-self");

    public static final Freshness NOT_YET_INDEXED = new Freshness(3, "not-yet-indexed");

    public static void writeTo(Freshness child, DataOutputStream out) throws IOException {
        out.writeByte(child.code);
    }

    /**
     * Codes 0 to 3 are known; any other byte throws BugException carrying the code.
     */
    public static Freshness read(DataInputStream in) throws IOException {
        byte code = in.readByte();

        if (UP_TO_DATE.code == code) {
            return UP_TO_DATE;
        } else if (OBSOLETE_CHILDREN.code == code) {
            return OBSOLETE_CHILDREN;
        } else if (OBSOLETE_SELF.code == code) {
            return OBSOLETE_SELF;
        } else if (NOT_YET_INDEXED.code == code) {
            return NOT_YET_INDEXED;
        }

        throw new BugException(String.valueOf(code));
    }

    /**
     * Ties return state1. Example: max(OBSOLETE_CHILDREN, OBSOLETE_SELF) gives OBSOLETE_SELF,
     * since 2 > 1.
     */
    public static Freshness max(Freshness state1, Freshness state2) {
        return state1.code >= state2.code ? state1 : state2;
    }

    private final int code;
    private final String label;

    private Freshness(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
