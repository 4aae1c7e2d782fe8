/*
 * Pairs a VcsModel2 source with the list of TreeEntry objects it reports; toString prints both.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

public class ChangeEvent {
    private final VcsModel2 source;
    private final List entries;     // Contains {@link TreeEntry}.


    public ChangeEvent(final VcsModel2 source,
                        final List entries) {

        this.source = source;
        this.entries = entries;
    }

    @Override
    public String toString() {
        return source + ": " + entries;
    }

    public VcsModel2 getSource() {
        return source;
    }

    public List getEntries() {
        // Returns a read-only view of the list the constructor stored without copying, so later
        // changes to that list still show through.
        return Collections.unmodifiableList(entries);
    }
}
