/*
 * The base for serialized tree nodes: it holds a key and a type and maps the attribute names "key"
 * and "type" onto them. Both values pass through StringUtils.normalize when set.
 */
package talvatra;

public abstract class SerialNode extends AttributeHolder {
    private String key;

    private String type;

    protected SerialNode(String tagName) {
        super(tagName);
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = StringUtils.normalize(key);
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = StringUtils.normalize(type);
    }

    @Override
    public String toString() {
        // Gives text such as "count(int)", which the deserializer's error messages use to name a
        // node.
        return key + "(" + type + ")";
    }

    @Override
    public void setAttribute(String s, String value) {
        // Any attribute name other than key or type is silently ignored here, so subclasses
        // intercept their own names before they delegate.
        if(s.equals("key")) {
            setKey(value);
        }
        else if(s.equals("type")) {
            setType(value);
        }
    }

    @Override
    public String getAttribute(String s) {
        if(s.equals("key")) {
            return getKey();
        }
        else if(s.equals("type")) {
            return getType();
        }
        // An attribute name that is not known gives null.
        return null;
    }
}
