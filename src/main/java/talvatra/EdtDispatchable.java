/*
 * Accepts an EdtRunnable for later execution; the dispatchers here run it on the SWT thread.
 */
package talvatra;

public interface EdtDispatchable {
   void dispatch(EdtRunnable runnable);
}
