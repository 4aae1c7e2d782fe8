/*
 * Option handler that ignores the result, for show callers with nothing to do afterwards.
 */
package talvatra;

final class NoOpOptionHandler implements DialogOptionHandler {
   @Override
   public void handleOption(int option) {
   }
}
