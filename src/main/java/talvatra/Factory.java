/*
 * Adds partner lookups to PaneLayout: they return a LinkedLineNode's first or second link, and
 * null for any other node, including null.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Partner lookups of the panes of a three-way merge view: a node's partners are the nodes it was
 * linked with, the first on the left and the second on the right.
 */
public class Factory extends PaneLayout {
    @Nullable
    public LineLink getLeftPartner(LineNode node) {
        return node instanceof LinkedLineNode ? ((LinkedLineNode) node).getFirst() : null;
    }

    @Nullable
    public LineLink getRightPartner(LineNode node) {
        return node instanceof LinkedLineNode ? ((LinkedLineNode) node).getSecond() : null;
    }
}
