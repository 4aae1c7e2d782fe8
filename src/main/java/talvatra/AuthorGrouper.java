/*
 * Buckets revision entries by author in one pass, then emits one RevisionGroup per author in
 * sorted name order, each group keeping its entries in input order.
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
 * Groups revision entries by their author (the "Grouped by Authors" layout), groups sorted by
 * author name; entries without an author go to a group named "(no author)".
 */
public final class AuthorGrouper implements Grouper {
    @NotNull
    @Override
    public List group(@NotNull List entries, Comparator comparator, @NotNull DateFormat dateFormat) {
        Map<String, List> byAuthor = new LinkedHashMap<>();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            RevisionEntry entry = (RevisionEntry) iterator.next();
            // Entries with a null author share one group keyed "(no author)", which is sorted
            // along with the real names.
            String author = entry.getAuthor() != null ? entry.getAuthor() : "(no author)";
            byAuthor.computeIfAbsent(author, key -> new ArrayList()).add(entry);
        }

        List<String> names = new ArrayList<>(byAuthor.keySet());
        Collections.sort(names, Comparators.NATURAL_STRING_ORDER);
        List groups = new ArrayList();
        for (String name : names) {
            // Each group gets an empty list as its first argument, then the author's entries, and
            // the author name as its label.
            groups.add(new RevisionGroup(Collections.emptyList(), byAuthor.get(name), name));
        }
        return groups;
    }
}
