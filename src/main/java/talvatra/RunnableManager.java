/*
 * Schedules work on a RunnableQueue and ties each ActionFactory to the shared ScopeList. Plain
 * runnables are wrapped in LoggingRunnable under an identity-hash name. Factories first raise the
 * scope depth, then run inside a TaskRunnable built around a GuardedOperation, which ends the
 * scope once create finishes. Scopes can be added or removed, and shutdown disposes the queue and
 * the scopes, after which the scopes' isCancelled reports true.
 */
package talvatra;

public final class RunnableManager implements ProgressContext {
   /**
    * Shared with LoggingRunnable, which writes the starting and finished lines.
    */
   static final Logger2 log = Loggers.getLogger("su.runnableManager");
   private final ScopeList scopes = new ScopeList();
   private final RunnableQueue queue;
   private final EdtDispatchable pool;

   public static RunnableManager create(RunnableQueueListener listener, EdtDispatchable pool) {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (pool == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         RunnableManager manager = new RunnableManager(listener, pool);
         if (manager == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return manager;
         }
      }
   }

   /**
    * Same as the two-argument create with a null queue listener.
    */
   public static RunnableManager create(EdtDispatchable pool) {
      if (pool == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         RunnableManager manager = new RunnableManager((RunnableQueueListener)null, pool);
         if (manager == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return manager;
         }
      }
   }

   private RunnableManager(RunnableQueueListener listener, EdtDispatchable pool) {
      this.pool = pool;
      this.queue = new RunnableQueue(listener);
   }

   public void submit(Runnable runnable) {
      if (runnable == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // The identity hash names the runnable so that its scheduled, starting and finished log
         // lines can be matched.
         String name = Debug.identityHash(runnable);
         log.debug("scheduled runnable " + name);
         this.queue.submit(new LoggingRunnable(this, name, runnable));
      }
   }

   public void submit(ActionFactory factory) {
      if (factory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // begin runs before the task is queued, so scopes see the operation start at submit time
         // rather than when the queue reaches it; GuardedOperation's end balances it.
         this.scopes.begin();
         this.submit(new TaskRunnable(new GuardedOperation(factory, this.scopes), this.scopes, this.scopes, this.pool));
      }
   }

   /**
    * Runs the factory as a task of this manager, as submit.
    */
   @Override
   public void accept(ActionFactory factory) {
      this.submit(factory);
   }

   public void execute(ActionFactory factory) {
      this.submit(factory);
   }

   public boolean isBusy() {
      return this.queue.isIdle();
   }

   /**
    * Both this and removeScope must run on the SWT thread, as ScopeList checks.
    */
   public void addScope(OperationScope scope) {
      this.scopes.addScope(scope);
   }

   public void removeScope(OperationScope scope) {
      this.scopes.removeScope(scope);
   }

   public void shutdown() {
      this.queue.dispose();
      this.scopes.dispose();
   }
}
