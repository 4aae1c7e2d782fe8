/*
 * Holds one XML element tree and writes it depth first through an XmlWriter, one element at a
 * time.
 */
package talvatra;

import java.io.IOException;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * An XML document: the tree below one root element.
 */
public final class Document {
    private final XmlNode rootElement;

    public Document(@NotNull XmlNode rootElement) {
        this.rootElement = rootElement;
    }

    @NotNull
    public XmlNode getRootElement() {
        return rootElement;
    }

    /**
     * Writes the tree as elements with their attributes; attributes without a value are left out.
     */
    public void writeTo(@NotNull XmlWriter writer) throws IOException {
        writeNode(writer, rootElement);
    }

    /**
     * Recursive: each element is started, then given its attributes, its child elements and its
     * text, and then ended, so text always comes after the children. For a with x=1, child b and
     * text hi, the calls are start a, attribute x, start b, end b, text hi, end a.
     */
    private static void writeNode(XmlWriter writer, XmlNode node) throws IOException {
        writer.startElement(node.getName());
        for (Iterator it = node.getAttributeNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            String value = node.getAttribute(name);
            if (value != null) {
                writer.writeAttribute(name, value);
            }
        }
        for (Iterator it = node.getChildren(); it.hasNext();) {
            writeNode(writer, (XmlNode) it.next());
        }
        // getText must not be null here; an empty text writes nothing.
        if (!node.getText().isEmpty()) {
            writer.writeText(node.getText(), true);
        }
        writer.endElement();
    }
}
