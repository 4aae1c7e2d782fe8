/*
 * Forwards each onChanged notification to the RevisionsViewListener given at construction; the
 * stored view plays no part in the call.
 */
package talvatra;

class RunHandler implements ChangeListener11 {
   final RevisionsViewListener callback;
   final RevisionsView view;

   RunHandler(RevisionsView view, RevisionsViewListener callback) {
      this.view = view;
      this.callback = callback;
   }

   @Override
   public void onChanged() {
      this.callback.invoke();
   }
}
