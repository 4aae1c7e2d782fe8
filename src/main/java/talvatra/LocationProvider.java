/*
 * Single-method interface giving access to the transaction display settings.
 */
package talvatra;

public interface LocationProvider {
  TransactionDisplaySettings getTransactionSource();
}
