/*
 * An action that never becomes ready and does nothing when run, used as a disabled placeholder.
 */
package talvatra;

class NoopTask extends Action2 {
   final ToolsTaskFilter owner;

   NoopTask(ToolsTaskFilter owner) {
      this.owner = owner;
   }

   @Override
   protected boolean computeReady() {
      return false;
   }

   @Override
   protected void runTask() {
   }
}
