/*
 * Parses a stream with XmlReader and overrides node creation so every element becomes a PlistNode.
 */
package talvatra;

import java.io.InputStream;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a property list (or any XML) stream into a tree of {@link PlistNode}s.
 */
public class PlistReader extends XmlReader {
    public PlistReader(@NotNull InputStream input) throws XmlLookupException {
        super(input);
    }

    @Override
    public XmlNode createNode(List typeStack, String elementName) {
        // The type stack is ignored; the element name alone names the node.
        return new PlistNode(elementName);
    }
}
