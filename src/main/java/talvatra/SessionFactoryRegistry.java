/*
 * Keeps session factories in insertion order; getItems returns a read-only view that reflects
 * later additions.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SessionFactoryRegistry {

    private final List items = new ArrayList();

    public List getItems() {
        return Collections.unmodifiableList(items);
    }

    public void addFactory(SessionFactoryCreator item) {
        items.add(item);
    }
}
