package talvatra;

/**
 * Ignores the result.
 */
final class NoOpOptionHandler implements OptionHandler3 {
   @Override
   public void handleOption(int option) {
   }
}
