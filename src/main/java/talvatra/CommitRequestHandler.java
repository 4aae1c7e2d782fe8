/*
 * Hook that handles pending unlock options together with a deferred continuation, plus a flush.
 */
package talvatra;

/**
 * Called through DeferredRunnable with the panel's pending options and the continuation to run.
 */
public interface CommitRequestHandler {
  boolean handle(UnlockOptions info, Runnable deferred);

  void flush();
}
