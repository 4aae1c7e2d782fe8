/*
 * Bundles three values into one immutable key whose equality and hash cover all three positions,
 * each compared with equals and with nulls allowed. The generic getters cast to whatever type the
 * caller assigns to, and the named getters unbox numbers, so a position read under the wrong name
 * fails only at run time.
 */
package talvatra;

import java.util.Objects;

/**
 * An immutable triple of values, any of which may be null, usable as a map key. Like
 * {@link AuthnResult}, each position has accessor names after what it holds for the caller: a cell
 * (item, handler, column), a memory reading (total, free, used) or a range (start, end, partner).
 */
public final class CacheKey {
    private final Object first;
    private final Object second;
    private final Object third;

    public CacheKey(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Unchecked cast: a wrong target type throws ClassCastException at the caller's assignment,
     * not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getFirst() {
        return (T) first;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSecond() {
        return (T) second;
    }

    @SuppressWarnings("unchecked")
    public <T> T getThird() {
        return (T) third;
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem() {
        return (T) first;
    }

    @SuppressWarnings("unchecked")
    public <T> T getHandler() {
        return (T) second;
    }

    public int getColumnIndex() {
        // Throws NullPointerException when the third value is null and ClassCastException when it
        // is not a Number.
        return ((Number) third).intValue();
    }

    public long getTotalMemory() {
        return ((Number) first).longValue();
    }

    public long getFreeMemory() {
        return ((Number) second).longValue();
    }

    public long getUsedMemory() {
        return ((Number) third).longValue();
    }

    public int getStart() {
        return ((Number) first).intValue();
    }

    public int getEnd() {
        return ((Number) second).intValue();
    }

    public int getLength() {
        // Derived from the first two positions, e.g. start 3 and end 10 give a length of 7; an end
        // before the start gives a negative length.
        return getEnd() - getStart();
    }

    /**
     * The matching range on the other side.
     */
    public CacheKey getPartner() {
        return (CacheKey) third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey other = (CacheKey) o;
        // Agrees with hashCode because both use all three positions, so two keys built from equal
        // values find the same map entry.
        return Objects.equals(first, other.first) && Objects.equals(second, other.second) && Objects.equals(third, other.third);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third);
    }

    @Override
    public String toString() {
        // Nulls print as null, e.g. (a, null, 3).
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
