/*
 * Runs after the confirmation in RevertJobFactory.scheduleRevert and reverts the entries at EMPTY
 * depth, passing forceRecursion through as RevertCommand's recursive flag.
 */
package talvatra;

import java.util.Collection;

class RevertFilesCallback extends AbstractRunnable {
  final Collection entries;
  final boolean forceRecursion;
  final RevertJobFactory owner;

  RevertFilesCallback(RevertJobFactory owner, Collection entries, boolean forceRecursion) {
    super();
    this.owner = owner;
    this.entries = entries;
    this.forceRecursion = forceRecursion;
  }

  @Override
  protected void run() {
    RevertJobFactory.access$000(owner, entries, Depth3.EMPTY, forceRecursion);
  }
}
