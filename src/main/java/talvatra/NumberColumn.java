/*
 * Subclasses supply a long per row through getValue. The compare method compares those numbers
 * rather than their text, so 9 sorts before 10, and passes the reverse flag to
 * Comparators.applyOrder.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A table column that shows a number per row as text and sorts the rows by the number itself.
 */
public abstract class NumberColumn extends LabelProvider {
    protected NumberColumn(@NotNull String name) {
        super(name);
    }

    /**
     * The number of the row.
     */
    protected abstract long getValue(Object obj);

    @Override
    public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean reverse) {
        return Comparators.applyOrder(Comparators.compare(getValue(obj1), getValue(obj2)), reverse);
    }
}
