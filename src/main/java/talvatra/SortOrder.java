/*
 * Named branch comparators with two shared instances, one by name and one by revision. allOrders
 * lists both in that order and cannot be modified; menu items find the current order by identity
 * against these instances.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SortOrder extends NamedType implements Comparator {
    public static final SortOrder sortByName = new NameSortOrder("Sort by Name");
    public static final SortOrder sortByRevision = new RevisionSortOrder("Sort by Revision");
    public static final List allOrders = Collections.unmodifiableList(Arrays.asList(new SortOrder[]{sortByName, sortByRevision}));

    SortOrder(String name) {
        super(name);
    }
}
