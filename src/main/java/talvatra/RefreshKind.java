/*
 * Lists the kinds of progress tracked by ProgressTracker. The tracker's status title checks them
 * in this same order.
 */
package talvatra;

enum RefreshKind {
  CACHE,
  LOCAL,
  REMOTE,
  LOCKS
}
