/*
 * Carries the node type resolved in the background to the UI thread, where runInEdt asks the
 * StatusLoader to open the property editor with the given displayer.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class StatusEdtRunner implements EdtRunnable {
   final NodeType request;
   final StatusLoader owner;

   StatusEdtRunner(StatusLoader owner, NodeType request) {
      super();
      this.owner = owner;
      this.request = request;
   }

   @Override
   public void runInEdt(@NotNull DialogDisplayer displayer) {
      this.owner.startPropertyLoad(this.request, displayer);
   }
}
