/*
 * Orders FilteredResource objects by name through Comparators.compareValues; the raw compare casts
 * both arguments, so other element types throw ClassCastException.
 */
package talvatra;

import java.util.Comparator;

final class NameComparator implements Comparator {

    public int compareNames(final FilteredResource o1, final FilteredResource o2) {
        return Comparators.compareValues(o1.getName(), o2.getName());
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareNames((FilteredResource) o1, (FilteredResource) o2);
    }
}
