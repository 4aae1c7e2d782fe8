/*
 * Runs the given action on a double click in the revisions table, but only when the selected node
 * holds a RevisionChildEntry.
 */
package talvatra;

class DoubleClickHandler implements DoubleClickable {
   final Action2 action;
   final RevisionsView view;

   DoubleClickHandler(RevisionsView view, Action2 action) {
      this.view = view;
      this.action = action;
   }

   @Override
   public boolean doubleClick() {
      ObjectNode2 node = (ObjectNode2)this.view.table.getSelectedNode();
      // Returning false reports the click as unhandled when nothing is selected or the row is
      // another kind.
      if (node == null) {
         return false;
      } else if (!(node.getValue() instanceof RevisionChildEntry)) {
         return false;
      } else {
         this.action.perform();
         return true;
      }
   }
}
