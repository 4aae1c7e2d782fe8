/*
 * Keeps a table listener and a registry listener attached until the table selection can be moved
 * to the node that SelectionNode.create derives from the current selection and the LocalRoot, or
 * until the user selects something else. create wires both subscriptions. Each ProjectState event
 * looks for that target node and, when the table contains it, unsubscribes and selects it through
 * SwtThreads.runSync. A selection change also unsubscribes, except for transient nodes and ignored
 * file nodes.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

final class ChangeListenerBinding implements MenuEventListener, ChangeListener11 {
   private final ListenerRegistry owner;
   private final FileTableController context;
   private final LocalRoot selection;

   /**
    * Registers the binding with the registry and the table before returning it; unsubscribe undoes
    * both registrations.
    */
   public static ChangeListenerBinding create(ListenerRegistry owner, LocalRoot selection, FileTableController context) {
      ChangeListenerBinding binding = new ChangeListenerBinding(selection, owner, context);
      owner.onAdded(binding);
      context.getTable().addListener(binding);
      return binding;
   }

   private ChangeListenerBinding(LocalRoot selection, ListenerRegistry owner, FileTableController context) {
      this.selection = selection;
      this.owner = owner;
      this.context = context;
   }

   public void handleEvent(ProjectState event) {
      // A null selection makes both handlers do nothing, so the binding then stays subscribed.
      if (this.selection != null) {
         TableView table = this.context.getTable();
         FileTreeNode current = (FileTreeNode)table.getSelectedElement();
         if (current != null) {
            FileTreeNode target = SelectionNode.create(current, this.selection);
            if (target != null) {
               if (table.findNode(target) != null) {
                  SwtThreads.runSync(() -> {
                     // Unsubscribing before selecting means the selection made on the next line
                     // cannot reach onChanged of this binding.
                     this.unsubscribe();
                     table.selectNode(table.findNode(target));
                  });
               }
            }
         }
      }
   }

   public void handleEvent(ProjectState event, RefreshPhase phase) {
      this.handleEvent(event);
   }

   public void onChanged() {
      if (this.selection != null) {
         FileTreeNode selected = (FileTreeNode)this.context.getTable().getSelectedObject();
         if (selected != null) {
            if (selected instanceof SelectionNode) {
               SelectionNode selectionNode = (SelectionNode)selected;
               FileNode2 fileNode = selectionNode.getFileNode();
               // Selecting a file node whose content state is IGNORED leaves the binding
               // subscribed.
               if (fileNode != null && fileNode.getContentState() == ChangeType.IGNORED) {
                  return;
               }
            }

            if (!(selected instanceof TransientNode)) {
               this.unsubscribe();
            }
         }
      }
   }

   public void unsubscribe() {
      this.owner.onRemoved(this);
      this.context.getTable().removeListener(this);
   }
}
