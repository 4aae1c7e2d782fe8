/*
 * Runs after the clean-up confirmation. It wraps the single target's file in a one-element list
 * and executes a CleanUpOperation through RefreshingCommand with the owner's context.
 */
package talvatra;

import java.util.Collections;

class CleanUpRunnable extends AbstractRunnable {
  final TargetSet job;
  final CleanUpTask owner;

  CleanUpRunnable(CleanUpTask owner, TargetSet job) {
    this.owner = owner;
    this.job = job;
  }

  @Override
  protected void run() {
    // Expects exactly one target, which CleanUpTask.isAvailable checks for.
    FileNode2 first = job.getSingleTarget();
    CleanUpOperation operation = new CleanUpOperation(Collections.singletonList(first.getFile()));
    RefreshingCommand.run(owner.context, operation, CleanUpOperation.getActionInfo());
  }
}
