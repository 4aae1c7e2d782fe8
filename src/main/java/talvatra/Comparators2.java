/*
 * Orders tree elements by name using the shared case-insensitive string order, and supplies those
 * names as labels.
 */
package talvatra;

import java.util.Comparator;

/**
 * Labels tree nodes by their name and orders them by it.
 */
public final class Comparators2 implements NodeLabeler, Comparator {
    /**
     * The class holds no instance state, so one instance serves every caller of byName.
     */
    private static final Comparators2 BY_NAME = new Comparators2();

    /**
     * Shared comparator that orders nodes by name.
     */
    public static Comparator byName() {
        return BY_NAME;
    }

    public Comparators2() {
    }

    /**
     * The node's name; the element must be a {@link NodeApi} or a {@link TreeChild}.
     */
    @Override
    public String getLabel(Object element) {
        // Any element that is not a TreeChild is cast to NodeApi, so other types throw
        // ClassCastException.
        if (element instanceof TreeChild) {
            return ((TreeChild) element).getName();
        }
        return ((NodeApi) element).getName();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return Comparators.compareStrings(getLabel(o1), getLabel(o2));
    }
}
