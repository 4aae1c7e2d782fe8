/*
 * A serial node with the tag "ref". Its "id" attribute holds the id of the object it points to,
 * which the deserializer expects as "_REF_" followed by a number and matches against ids
 * registered from object elements.
 */
package talvatra;

import java.util.Arrays;
import java.util.List;

final class ReferenceNode extends SerialNode {
    private static final List ATTRIBUTE_NAMES = Arrays.asList(new String[]{"key", "type", "id",});

    private String refId;

    public ReferenceNode() {
        super("ref");
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public void setAttribute(String s, String value) {
        // The "id" attribute fills refId instead of an own id; any other name goes to the base
        // class.
        if(s.equals("id")) {
            setRefId(value);
        }
        else {
            super.setAttribute(s, value);
        }
    }

    @Override
    public String getAttribute(String s) {
        if(s.equals("id")) {
            return refId;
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
