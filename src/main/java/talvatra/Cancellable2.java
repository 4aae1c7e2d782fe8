/*
 * Contract for work that can report whether it is busy and can be cancelled.
 */
package talvatra;

public interface Cancellable2 {
   boolean isBusy();

   void cancel();
}
