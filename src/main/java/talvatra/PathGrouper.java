/*
 * Buckets revision entries by the display string of their location target and turns each bucket
 * into a RevisionGroup named by that string. The LinkedHashMap keeps entries in input order within
 * a bucket. The groups themselves are ordered by sorting the names with the natural string order.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Groups revision entries by the location (URL) they were made at (the "Grouped by Location"
 * layout), groups sorted by location.
 */
public final class PathGrouper implements Grouper {
    @NotNull
    @Override
    public List group(@NotNull List entries, Comparator comparator, @NotNull DateFormat dateFormat) {
        Map<String, List> byLocation = new LinkedHashMap<>();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            RevisionEntry entry = (RevisionEntry) iterator.next();
            CopyFrom location = entry.getLocation();
            // Entries with no location, or with a location that has no target, share one bucket
            // under a fixed label, which is sorted along with the real names.
            String name = location != null && location.getTarget() != null ? location.getTarget().toDisplayString() : "(unknown location)";
            byLocation.computeIfAbsent(name, key -> new ArrayList()).add(entry);
        }

        List<String> names = new ArrayList<>(byLocation.keySet());
        Collections.sort(names, Comparators.NATURAL_STRING_ORDER);
        List groups = new ArrayList();
        for (String name : names) {
            // Each group gets an empty first list, the bucket's entries and the name as its label.
            groups.add(new RevisionGroup(Collections.emptyList(), byLocation.get(name), name));
        }
        return groups;
    }
}
