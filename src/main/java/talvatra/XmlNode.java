/*
 * Holds one element of a mutable tree. Attributes keep the order they were set in, children are
 * kept in a list, and character data is gathered in pieces into a lazily created buffer. Writers
 * use setAttribute, addChild and appendText, while readers get read-only views of attribute names
 * and children.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element of a read or built XML tree: a name, attributes, child elements and character data.
 */
public class XmlNode {
    private final String name;
    /**
     * Setting an existing name replaces its value but keeps its original position in the order.
     */
    private final Map attributes = new LinkedHashMap();
    private final List children = new ArrayList();
    /**
     * Stays null until the first appendText, so elements without text never allocate a builder.
     */
    private StringBuilder text;

    public XmlNode(@NotNull String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    @Nullable
    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    /**
     * The names of the attributes in the order they were set.
     */
    public List getAttributeNames() {
        // Copies the key set, so attributes set later do not show up in a list already returned.
        return Collections.unmodifiableList(new ArrayList(attributes.keySet()));
    }

    public final void addChild(@NotNull XmlNode child) {
        children.add(child);
    }

    /**
     * Iterates the child elements in document order.
     */
    public final Iterator getChildren() {
        // An unmodifiable view over the live list: a child added later is visible, but remove
        // through the iterator throws UnsupportedOperationException.
        return Collections.unmodifiableList(children).iterator();
    }

    /**
     * Same as getChildren.
     */
    public final Iterator children() {
        return getChildren();
    }

    /**
     * A parser may deliver one element's text in several calls; each call appends to what came
     * before.
     */
    public final void appendText(char[] ch, int start, int length) {
        if (text == null) {
            text = new StringBuilder();
        }
        text.append(ch, start, length);
    }

    /**
     * The character data directly inside this element, empty when there was none.
     */
    @NotNull
    public final String getText() {
        return text != null ? text.toString() : "";
    }

    @Override
    public String toString() {
        return name;
    }
}
