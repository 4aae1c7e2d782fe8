/*
 * An action that reads the owner dialog's current selection as a MergeNode and checks whether its
 * state is UNKNOWN.
 */
package talvatra;

class SelectionStateTask extends Action2 {
   final MergeDialog owner;

   SelectionStateTask(final MergeDialog owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      MergeNode node = (MergeNode)this.owner.session.getSelection();
      if(node != null && node.getState() == NodeKind.UNKNOWN) {
         return;
      }

   }
}
