/*
 * Gives access to the CheckoutSettings; CheckoutDialog hands a holder to its CheckOutPage.
 */
package talvatra;

public interface CheckoutSettingsHolder extends CheckableProvider {
  public CheckoutSettings getCheckoutSettings();
}
