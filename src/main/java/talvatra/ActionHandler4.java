/*
 * Forwards each update() call to the RevisionsViewListener given at construction; the stored view
 * plays no part in the call.
 */
package talvatra;

class ActionHandler4 implements Updatable2 {
   final RevisionsViewListener callback;
   final RevisionsView view;

   ActionHandler4(RevisionsView view, RevisionsViewListener callback) {
      this.view = view;
      this.callback = callback;
   }

   @Override
   public void update() {
      this.callback.invoke();
   }
}
