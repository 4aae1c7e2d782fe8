/*
 * A serial node written under the tag "collection" with only key and type attributes; the
 * deserializer reads its type as the kind of its elements.
 */
package talvatra;

import java.util.Arrays;
import java.util.List;

final class CollectionNode extends SerialNode {
    private static final List ATTRIBUTE_NAMES = Arrays.asList(new String[]{"key", "type",});

    public CollectionNode() {
        super("collection");
    }

    @Override
    public List getAttributeNames() {
        return ATTRIBUTE_NAMES;
    }
}
