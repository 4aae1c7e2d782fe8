/*
 * Carries two roots and a swapped flag set by the caller, with no logic of its own.
 */
package talvatra;

final class EntryPair {
  final LocalRoot first;
  final LocalRoot second;
  final boolean swapped;

  EntryPair(LocalRoot first, LocalRoot second, boolean swapped) {
    this.first = first;
    this.second = second;
    this.swapped = swapped;
  }
}
