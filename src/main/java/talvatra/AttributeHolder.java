/*
 * Base for XML nodes that keep their attributes in their own fields: it redeclares XmlNode's
 * attribute accessors as abstract, so every subclass must map names to its fields itself.
 */
package talvatra;

import java.util.List;

/**
 * An XML element whose attributes are fields of its own; subclasses map attribute names to them.
 */
public abstract class AttributeHolder extends XmlNode {
    protected AttributeHolder(String tagName) {
        super(tagName);
    }

    @Override
    public abstract void setAttribute(String name, String value);

    @Override
    public abstract String getAttribute(String name);

    @Override
    public abstract List getAttributeNames();
}
