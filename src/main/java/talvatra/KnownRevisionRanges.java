/*
 * Keeps a list of DateRange values in FromComparator order and adds, cuts out or checks ranges
 * with binary searches on that list. addRange inserts a range and then folds it into neighbours it
 * overlaps or touches. removeRange trims the ranges at the edges of the cut, splits a range that
 * spans it, and drops the ranges inside it. Each public method holds the instance lock, and the
 * list is written and read as "entries" through the config visitors.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class KnownRevisionRanges implements Visitable {
    private final List ranges = new ArrayList();

    /**
     * Returns false, leaving the list as it is, when the range at the insertion point already
     * covers from..to; otherwise it inserts and returns true. Example: [1,5],[10,20] plus (6,9) is
     * inserted at 1, merged with [1,5] into [1,9], then with [10,20] into [1,20].
     */
    public synchronized boolean addRange(long from, long to) {
        DateRange range = new DateRange(from, to);
        if (this.ranges.isEmpty()) {
            this.ranges.add(range);
            return true;
        }
        int index = Collections.binarySearch(this.ranges, range, new FromComparator());
        if (index < 0) {
            // binarySearch returns -(insertion point) - 1 for a missing key; this turns it back
            // into the insertion point.
            index = -(index + 1);
        }
        // The insertion point can equal the list size, so the lookup falls back to the last range.
        DateRange atIndex = (DateRange) this.ranges.get(index < this.ranges.size() ? index : this.ranges.size() - 1);
        if (atIndex.getFrom() <= range.getFrom() && range.getTo() <= atIndex.getTo()) {
            return false;
        }
        this.ranges.add(index, range);
        // join the inserted range with overlapping or adjacent neighbours
        int begin = index;
        // Merging with the previous range moves the inserted range to index - 1, so the loop
        // continues from there and absorbs each following range that the grown range reaches.
        if (mergeWithNext(index - 1)) {
            begin = index - 1;
        }
        while (mergeWithNext(begin)) {
        }
        return true;
    }

    public synchronized boolean removeRange(long from, long to) {
        int fromIndex = Collections.binarySearch(this.ranges, new DateRange(from, from), new FromComparator());
        if (fromIndex < 0) {
            // Insertion point minus one is the last range found before from, or -1 when from is
            // below every range.
            fromIndex = (-(fromIndex + 1)) - 1;
        }
        int toIndex = Collections.binarySearch(this.ranges, new DateRange(to, to), new ToComparator());
        if (toIndex < 0) {
            toIndex = -(toIndex + 1);
        }
        // Returns false when the two searches cross, and the list is left unchanged.
        if (fromIndex > toIndex) {
            return false;
        }
        int index = toIndex;
        // Drops every range strictly between the two boundary ranges, decrementing index as the
        // list shrinks.
        while (fromIndex + 1 < index) {
            this.ranges.remove(fromIndex + 1);
            index--;
        }
        // Both searches hit the same range: it is removed and any remainder on each side is put
        // back, so [1,20] cut by (5,8) becomes [1,4],[9,20].
        if (fromIndex == index) {
            DateRange range = (DateRange) this.ranges.get(fromIndex);
            this.ranges.remove(fromIndex);
            if (range.getTo() > to) {
                this.ranges.add(fromIndex, new DateRange(to + 1, range.getTo()));
            }
            if (range.getFrom() < from) {
                // Inserted at the same index after the upper remainder, which pushes that
                // remainder up and keeps the list ordered.
                this.ranges.add(fromIndex, new DateRange(range.getFrom(), from - 1));
            }
        } else {
            // The range at index is handled before the one at fromIndex because it lies later in
            // the list, so changing it leaves fromIndex pointing at the same range.
            if (index < this.ranges.size()) {
                DateRange range2 = (DateRange) this.ranges.get(index);
                if (range2.getFrom() <= to) {
                    this.ranges.remove(index);
                    if (to < range2.getTo()) {
                        this.ranges.add(index, new DateRange(to + 1, range2.getTo()));
                    }
                }
            }
            // fromIndex is -1 when no range starts before from, and then there is nothing to trim
            // on the lower side.
            if (fromIndex >= 0) {
                DateRange range3 = (DateRange) this.ranges.get(fromIndex);
                if (range3.getTo() >= from) {
                    this.ranges.remove(fromIndex);
                    if (range3.getFrom() < from) {
                        this.ranges.add(fromIndex, new DateRange(range3.getFrom(), from - 1));
                    }
                }
            }
        }
        return true;
    }

    public synchronized boolean containsRange(long from, long to) {
        if (this.ranges.size() == 0) {
            return false;
        }
        DateRange range = new DateRange(from, from);
        int index = Collections.binarySearch(this.ranges, range, new FromComparator());
        if (index < 0) {
            index = -(index + 1);
            // On an exact match the found range starts at from; otherwise stepping back from the
            // insertion point gives the last range starting before from.
            index--;
        }
        if (index < 0) {
            return false;
        }
        if (index >= this.ranges.size()) {
            index = this.ranges.size() - 1;
        }
        DateRange next = (DateRange) this.ranges.get(index);
        // Only that one range is checked, so a span that crosses a gap between two stored ranges
        // is not contained.
        return from >= next.getFrom() && to <= next.getTo();
    }

    /**
     * Joins the ranges at index and index + 1 when they overlap or touch, as [1,5] and [6,9]
     * become [1,9]; returns false for an index without a successor or when there is a gap.
     */
    private boolean mergeWithNext(int index) {
        if (index < 0 || index >= this.ranges.size() - 1) {
            return false;
        }
        DateRange first = (DateRange) this.ranges.get(index);
        DateRange second = (DateRange) this.ranges.get(index + 1);
        Log2.assertTrue(second.getFrom() >= first.getFrom());
        if (first.getTo() < second.getFrom() - 1) {
            return false;
        }
        // Both removals use the same index because the second range shifts down once the first is
        // removed.
        this.ranges.remove(index);
        this.ranges.remove(index);
        long rangeFrom = first.getFrom();
        // The maximum covers the case where the second range lies wholly inside the first.
        long rangeTo = Math.max(first.getTo(), second.getTo());
        this.ranges.add(index, new DateRange(rangeFrom, rangeTo));
        return true;
    }

    @Override // talvatra.Visitable
    public void accept(@NotNull ConfigWriter out) throws ConfigException {
        out.setCollectionElements("entries", this.ranges);
    }

    @Override // talvatra.Visitable
    public void accept(@NotNull ConfigReader in) throws ConfigException {
        in.getCollectionStrict("entries", this.ranges);
    }
}
