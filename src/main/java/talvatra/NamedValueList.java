/*
 * Collects name and value pairs in insertion order and renders them as one braced, comma-separated
 * string.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NamedValueList {
    private final List items = new ArrayList();

    public NamedValueList() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            NamedValue2 item = (NamedValue2) iterator.next();
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(item.name).append(" = ");
            if (item.value == null) {
                sb.append("null");
            } else if (this.isArray2(item.value)) {
                sb.append(Arrays.asList(item.value));
            } else {
                sb.append(item.value);
            }
        }

        // Example: put("a", 1).put("b", null) renders as {a = 1, b = null}, and an empty list
        // renders as {}.
        return sb.insert(0, "{").append("}").toString();
    }

    private boolean isArray2(Object value) {
        return value.getClass().isArray();
    }

    /**
     * Returns this so calls can be chained. Duplicate names are kept as separate entries.
     */
    public NamedValueList put(String name, Object value) {
        this.items.add(new NamedValue2(name, value));
        return this;
    }
}
