/*
 * Indexes an object node's children by key once, in the constructor. findChild then serves lookups
 * and records every requested key. finish compares the recorded keys with the indexed ones and
 * reports each key that was never requested. Reports come in the children's original order,
 * because the index is a LinkedHashMap. Every expected key must be requested through findChild
 * before finish is called, or those keys are reported as unread.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The object element being read: finds its children by key and remembers which keys were read, so
 * that stored values nobody read can be reported when the object is finished.
 */
final class ElementContext {
    private final ObjectNode element;
    private final Map childrenByKey = new LinkedHashMap();
    private final Set readKeys = new HashSet();

    ElementContext(@NotNull ObjectNode element) {
        this.element = element;
        for (Iterator it = element.getChildren(); it.hasNext();) {
            SerialNode child = (SerialNode) it.next();
            // The first child wins when a key occurs twice.
            if (!childrenByKey.containsKey(child.getKey())) {
                // Stored keys are used exactly as the children give them and are not normalized
                // here.
                childrenByKey.put(child.getKey(), child);
            }
        }
    }

    @Nullable
    public SerialNode findChild(String key) {
        // The key is normalized before it is recorded and before the lookup, so a child is found
        // only if its stored key already has the normalized form. Requesting a key that no child
        // has is recorded without error and returns null.
        String normalized = StringUtils.normalize(key);
        readKeys.add(normalized);
        return (SerialNode) childrenByKey.get(normalized);
    }

    /**
     * Reports every child whose key was never asked for.
     */
    public void finish(@NotNull ErrorListener listener) {
        for (Iterator it = childrenByKey.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (!readKeys.contains(key)) {
                listener.handle(new MissingValueException("Property '" + key + "' of element '" + element + "' not read."));
            }
        }
    }
}
