/*
 * Sorts and describes entries by a yes/no test on their properties, which subclasses supply
 * through matches.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class BooleanPropertyComparator extends AbstractSvnProperty {

    protected abstract boolean matches(Property properties);

    public BooleanPropertyComparator(String label) {
        super(label);
    }

    /**
     * In ascending order matching entries come first: a match against a non-match gives -1, or 1
     * when descending. Equal flags give 0.
     */
    public final int compare(@NotNull Entry e1, @NotNull Entry e2, boolean descending) {
        final boolean b1 = matches(e1.getProperties());
        final boolean b2 = matches(e2.getProperties());

        if (b1) {
            if (b2) {
                return 0;
            }

            return descending ? 1 : -1;
        }

        if (b2) {
            return descending ? -1 : 1;
        }

        return 0;
    }

    public final String describe(@NotNull Entry revision) {
        final boolean b1 = matches(revision.getProperties());
        if (b1) {
            return "Yes";
        }

        return "No";
    }

}
