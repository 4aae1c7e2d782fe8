/*
 * Cancellation raised by TransactionEntryProcessor when none of its revision windows accepts an
 * entry.
 */
package talvatra;

final class RejectedTransactionException extends CancelledException {
}
