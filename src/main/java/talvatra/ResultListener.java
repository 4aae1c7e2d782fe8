/*
 * The callback that MergeResultApplier registers on each MergeSource; every call reapplies that
 * one source and then updates the model with the shared ResultState. accept casts its argument, so
 * only MergeSource values are expected.
 */
package talvatra;

import com.miratra.app.gui.ResultCallback;

class ResultListener implements ResultCallback {
   final RepositoryModel sink;
   final ResultState session;
   final MergeResultApplier applier;

   ResultListener(final MergeResultApplier applier, final RepositoryModel sink, final ResultState session) {
      this.applier = applier;
      this.sink = sink;
      this.session = session;
   }

   @Override
   public void accept(Object o) {
      this.onResult((MergeSource) o);
   }

   public void onResult(final MergeSource source) {
      this.applier.applyResult(source);
      this.sink.update(this.session);
   }
}
