/*
 * Describes a lock state as a tag, a holder, a display text and a rank: BROKEN 0, STOLEN 1, any
 * other holder 2, OWN 3 and NONE 4. The four fixed states are shared constants, while
 * forOtherHolder makes a fresh instance on each call. Equality and hashing use only tag and
 * holder, so two results for the same holder are equal.
 */
package talvatra;

import java.util.Objects;

public final class LockStatus {

    public static final LockStatus NONE;
    public static final LockStatus OWN;
    public static final LockStatus STOLEN;
    public static final LockStatus BROKEN;
    private final String tag;
    private final String holder;
    private final String description;
    private final int rank;

    public static LockStatus forOtherHolder(String holder) {
        // Rank 2 places a foreign lock between STOLEN and OWN, and the holder is quoted into the
        // description.
        return new LockStatus("other", holder, "Locked somewhere else by '" + holder + "'", 2);
    }

    private LockStatus(String tag, String holder, String description, int rank) {
        this.tag = tag;
        this.holder = holder;
        this.description = description;
        this.rank = rank;
    }

    @Override
    public String toString() {
        return this.tag;
    }

    @Override
    public int hashCode() {
        return this.tag.hashCode() ^ this.holder.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The exact class is required rather than instanceof, and description and rank are left
        // out, so they are expected to follow from tag and holder.
        if (obj != null && obj.getClass() == this.getClass()) {
            LockStatus other = (LockStatus) obj;
            return Objects.equals(this.tag, other.tag) && Objects.equals(this.holder, other.holder);
        } else {
            return false;
        }
    }

    public String getHolder() {
        return this.holder;
    }

    public int getRank() {
        return this.rank;
    }

    public String getDescription() {
        return this.description;
    }

    static {
        NONE = new LockStatus("none", "", "Not locked", 4);
        OWN = new LockStatus("own", "<Self>", "Locked locally", 3);
        STOLEN = new LockStatus("stolen", "<Stolen>", "Stolen (Meanwhile locked by someone other)", 1);
        BROKEN = new LockStatus("broken", "<Broken>", "Broken (Meanwhile unlocked by someone other)", 0);
    }
}
