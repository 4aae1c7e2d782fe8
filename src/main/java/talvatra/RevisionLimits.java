/*
 * Immutable value pair with value equality, so two limits with equal days and counts are
 * interchangeable in equals checks and as map keys.
 */
package talvatra;

/**
 * How much of a log is kept: the entries of the last given number of days, and at most the given
 * number of revisions.
 */
public final class RevisionLimits {
    private final int days;
    private final int maxCount;

    public RevisionLimits(int days, int revisionLimit) {
        this.days = days;
        this.maxCount = revisionLimit;
    }

    public int getDays() {
        return days;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof RevisionLimits)) {
            return false;
        }
        final RevisionLimits other = (RevisionLimits) o;
        return days == other.days && maxCount == other.maxCount;
    }

    @Override
    public int hashCode() {
        // For 7 days and 100 revisions the hash is 31 * 7 + 100 = 317.
        return 31 * days + maxCount;
    }

    @Override
    public String toString() {
        return days + " days, " + maxCount + " revisions";
    }
}
