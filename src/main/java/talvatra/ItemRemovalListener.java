/*
 * Removes the node-to-item mapping for the tree item carried by the event.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

// Drops the item's entry from the node-to-item map of the owner.
class ItemRemovalListener implements Listener {
    final TreeViewBase owner;

    ItemRemovalListener(final TreeViewBase owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(final Event event) {
        final TreeItem item = (TreeItem)event.widget;
        final TreeNode2 dtoItem = owner.getNode(item);
        // Removing by the node must hand back this same item; any other result fails the
        // assertion.
        Log2.assertTrue(item == owner.nodeToItem.remove(dtoItem));
    }
}
