/*
 * Creator passed to the registry by TransactionDisplaySettings.register; each call returns a fresh
 * instance with the default flags.
 */
package talvatra;

final class TransactionDisplaySettingsFactory implements CreatorFunction {
   @Override
   public Visitable create() {
      return new TransactionDisplaySettings();
   }
}
