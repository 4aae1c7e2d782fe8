/*
 * A serial node with the tag "obj" for an object element. Besides key and type it carries an id,
 * kept in its own field, which the deserializer expects as "_ID_" followed by a number.
 */
package talvatra;

import java.util.Arrays;
import java.util.List;

final class ObjectNode extends SerialNode {
    private static final List ATTRIBUTE_NAMES = Arrays.asList(new String[]{"key", "type", "id",});

    private String id;

    public ObjectNode() {
        super("obj");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setAttribute(String s, String value) {
        // The "id" attribute is stored here; any other name goes to the base class, which handles
        // only key and type.
        if(s.equals("id")) {
            setId(value);
        }
        else {
            super.setAttribute(s, value);
        }
    }

    @Override
    public String getAttribute(String s) {
        if(s.equals("id")) {
            return id;
        }
        else {
            return super.getAttribute(s);
        }
    }

    @Override
    public List getAttributeNames() {
        return ATTRIBUTE_NAMES;
    }
}
