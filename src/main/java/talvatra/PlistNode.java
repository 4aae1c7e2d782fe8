/*
 * The XML node type the property list reader creates for every element, adding nothing to XmlNode.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An element of a property list file, e.g. "dict", "key", "array" or "string"; its text is the
 * element's character data.
 */
public class PlistNode extends XmlNode {
    public PlistNode(@NotNull String name) {
        super(name);
    }
}
