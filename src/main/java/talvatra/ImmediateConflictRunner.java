/*
 * Runs the given action at once on the caller's thread, ignoring showDialog; a null runnable or
 * registration throws IllegalArgumentException first.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ImmediateConflictRunner implements ConflictRunner {

  public void runConfirmed(boolean showDialog, @NotNull Runnable runnable, @NotNull DialogDisplayer registration) {
    if (runnable == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (registration == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    runnable.run();
  }
}
