/*
 * Searches depth-first in pre-order. A node is checked before its children and children are
 * visited in list order, so the result keeps document order with ancestors before their
 * descendants.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Searches an XML node tree for elements.
 */
public final class XmlNodeFinder {
    private XmlNodeFinder() {
    }

    /**
     * All elements with the given name in the tree below and including the node, in document order.
     */
    @NotNull
    public static List findByName(@NotNull XmlNode node, @NotNull String name) {
        List result = new ArrayList();
        collect(node, name, result);
        return result;
    }

    private static void collect(XmlNode node, String name, List result) {
        // The starting node itself counts, so searching an element for its own name includes it
        // first.
        if (name.equals(node.getName())) {
            result.add(node);
        }
        for (Iterator i = node.children(); i.hasNext();) {
            collect((XmlNode) i.next(), name, result);
        }
    }
}
