/*
 * Selection view read by action handlers: list entries, tree targets, the single selection, nodes
 * and change listeners.
 */
package talvatra;

import java.util.List;

public interface ActionState {
    ListTargets getListTargets();

    TargetSet getTargetSet();

    SelectionState getSelectionState();

    FileTreeNode getNode(boolean strict);

    List getNodes(boolean allowVersioned);

    void addListener(ChangeListener10 listener);

    boolean isEmpty();
}
