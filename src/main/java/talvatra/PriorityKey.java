/*
 * A comparable key that sorts by descending priority, with equality and hash code based on the
 * priority alone.
 */
package talvatra;

/**
 * Orders the values shown in one place: a higher priority comes first.
 */
public final class PriorityKey implements Comparable {
    private final int priority;

    public PriorityKey(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(Object o) {
        // The arguments are swapped to reverse the natural order: with this at 5 and the other at
        // 2, Integer.compare(2, 5) is negative, so 5 sorts first.
        return Integer.compare(((PriorityKey) o).priority, priority);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PriorityKey && ((PriorityKey) o).priority == priority;
    }

    @Override
    public int hashCode() {
        return priority;
    }

    @Override
    public String toString() {
        return "Priority " + priority;
    }
}
