package talvatra;

/**
 * Orders the values shown in one place: a higher priority comes first.
 */
public final class Priority2 implements Comparable {
    private final int priority;

    public Priority2(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(Object o) {
        return Integer.compare(((Priority2) o).priority, priority);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Priority2 && ((Priority2) o).priority == priority;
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
