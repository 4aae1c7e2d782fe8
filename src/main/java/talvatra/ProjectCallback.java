/*
 * Lets opening code choose, once the project is ready, between running beside the current
 * workspace and replacing a given one.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The next step of opening a project: run opens it without giving up the current workspace,
 * consume replaces the given workspace with it.
 */
interface ProjectCallback extends Runnable {
  void consume(@NotNull Object workspace);
}
