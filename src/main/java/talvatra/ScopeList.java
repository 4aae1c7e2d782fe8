/*
 * Fans progress text, ranges and cancellation out to a list of OperationScope observers, and
 * counts how many operations are running. Scopes are added and removed on the SWT thread; begin
 * and end also run there through runSync, and the first begin snapshots the scopes so the matching
 * last end ends exactly those. setText, setRange, isCancelled and onCompleted copy the list under
 * the lock before iterating.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.SwtThreads;

final class ScopeList implements ProgressListener2, CommandRequest {
   private final List scopes = new ArrayList();
   /**
    * Number of begin calls not yet ended; only the step from 0 to 1 and the return to 0 reach the
    * scopes.
    */
   private int depth;
   /**
    * Scopes that received begin for the current outermost operation; null while depth is 0.
    */
   private List activeScopes;
   private boolean disposed;

   public void setText(String text) {
      ArrayList snapshot;
      synchronized(this) {
         snapshot = new ArrayList(this.scopes);
      }

      Iterator iterator = snapshot.iterator();

      while(iterator.hasNext()) {
         OperationScope scope = (OperationScope)iterator.next();
         scope.progressListener().setText(text);
      }

   }

   public void setRange(long current, long total) {
      ArrayList snapshot;
      synchronized(this) {
         snapshot = new ArrayList(this.scopes);
      }

      Iterator iterator = snapshot.iterator();

      while(iterator.hasNext()) {
         OperationScope scope = (OperationScope)iterator.next();
         scope.progressListener().setRange(current, total);
      }

   }

   /**
    * Once disposed, reports cancelled without asking any scope; otherwise true as soon as one
    * scope's cancel state is cancelled.
    */
   public boolean isCancelled() {
      ArrayList snapshot;
      synchronized(this) {
         if (this.disposed) {
            return true;
         }

         snapshot = new ArrayList(this.scopes);
      }

      Iterator iterator = snapshot.iterator();

      OperationScope scope;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         scope = (OperationScope)iterator.next();
      } while(!scope.cancelState().isCancelled());

      return true;
   }

   public void setCancelled(boolean cancelled) {
      Iterator iterator = this.scopes.iterator();

      while(iterator.hasNext()) {
         OperationScope scope = (OperationScope)iterator.next();
         scope.cancelState().setCancelled(cancelled);
      }

   }

   public void onCompleted() {
      ArrayList snapshot;
      synchronized(this) {
         snapshot = new ArrayList(this.scopes);
      }

      Iterator iterator = snapshot.iterator();

      while(iterator.hasNext()) {
         OperationScope scope = (OperationScope)iterator.next();
         scope.cancelState().onCompleted();
      }

   }

   public void addScope(OperationScope scope) {
      SwtThreads.checkSwtThread();
      Assertions.assertTrue(this.scopes.add(scope));
   }

   public void removeScope(OperationScope scope) {
      SwtThreads.checkSwtThread();
      Assertions.assertTrue(this.scopes.remove(scope));
   }

   /**
    * Example: two nested begins raise depth to 2 but call scope.begin once; a scope added in
    * between does not receive begin.
    */
   public void begin() {
      SwtThreads.runSync(() -> {
         ++this.depth;
         if (this.depth == 1) {
            Assertions.assertTrue(this.activeScopes == null);
            this.activeScopes = new ArrayList(this.scopes);
            Iterator iterator = this.activeScopes.iterator();

            while(iterator.hasNext()) {
               OperationScope scope = (OperationScope)iterator.next();
               scope.begin();
            }

         }
      });
   }

   /**
    * Ends the snapshot taken by the first begin, so a scope added meanwhile is not ended and one
    * removed meanwhile still is.
    */
   public void end() {
      SwtThreads.runSync(() -> {
         Assertions.assertTrue(this.depth > 0);
         --this.depth;
         if (this.depth <= 0) {
            List active = this.activeScopes;
            Assertions.assertNotNull(active);
            this.activeScopes = null;
            Iterator iterator = active.iterator();

            while(iterator.hasNext()) {
               OperationScope scope = (OperationScope)iterator.next();
               scope.end();
            }

         }
      });
   }

   public synchronized void dispose() {
      this.disposed = true;
   }
}
