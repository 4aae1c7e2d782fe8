/*
 * Keeps a most-recent-first list of property name/value items, capped at 20, and saves and loads
 * it through the ConfigWriter and ConfigReader visitors under the "propertiesHistory" key.
 * addEntry moves a repeated item to the front. getEntries rebuilds each item as a non-binary
 * PropertyEntry2 and returns a read-only snapshot.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PropertyHistory implements Visitable {

    /**
     * Holds PropertyHistoryItem objects, newest at index 0. The reader fills this same list in
     * place.
     */
    private final List entries = new ArrayList();

    public List getEntries() {
        List list = new ArrayList();

        for (Iterator i = this.entries.iterator(); i.hasNext(); ) {
            PropertyHistoryItem entry = (PropertyHistoryItem) i.next();
            PropertyEntry2 propEntry = PropertyEntry2
                    .create(entry.getName(), PropertyEntry2.toBytes(entry.getValue()), false);

            list.add(propEntry);
        }

        return Collections.unmodifiableList(list);
    }

    /**
     * PropertyHistoryItem equality decides whether contains finds a duplicate. Removing the match
     * before inserting at index 0 moves it to the front instead of storing it twice.
     */
    public void addEntry(@NotNull PropertyEntry2 entry) {
        PropertyHistoryItem historyEntry = PropertyHistoryItem.of(entry.getName(), Log2.requireNonNull(entry.getText()));
        if (this.entries.contains(historyEntry)) {
            this.entries.remove(historyEntry);
        }

        this.entries.add(0, historyEntry);

        // keep only the 20 most recent entries
        while (this.entries.size() > 20) {
            // Trims from the tail, so the oldest items drop out first.
            this.entries.remove(this.entries.size() - 1);
        }

    }

    @Override
    public void accept(@NotNull ConfigWriter visitor) throws ConfigException {
        visitor.setCollectionElements("propertiesHistory", this.entries);
    }

    @Override
    public void accept(@NotNull ConfigReader visitor) throws ConfigException {
        visitor.getCollectionStrict("propertiesHistory", this.entries);
    }

}
