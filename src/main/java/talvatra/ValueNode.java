/*
 * A serial node with the tag "prop" for a single typed value. Its value attribute is stored
 * exactly as given, while key and type are normalized by the base class.
 */
package talvatra;

import java.util.Arrays;
import java.util.List;

final class ValueNode extends SerialNode {
    private static final List ATTRIBUTE_NAMES = Arrays.asList(new String[]{"key", "value", "type",});

    private String value;

    public ValueNode() {
        super("prop");
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setAttribute(String s, String value) {
        // The "value" attribute is kept here; key and type are passed on to the base class.
        if(s.equals("value")) {
            setValue(value);
        }
        else {
            super.setAttribute(s, value);
        }
    }

    @Override
    public String getAttribute(String s) {
        if(s.equals("value")) {
            return value;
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
