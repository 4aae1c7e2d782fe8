/*
 * Contract for running a close action given a showDialog hint; IMMEDIATE ignores the hint and runs
 * it at once.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface ConflictRunner {

  public static final @NotNull ConflictRunner IMMEDIATE = new ImmediateConflictRunner();

  public void runConfirmed(boolean showDialog, @NotNull Runnable runnable, @NotNull DialogDisplayer registration);
}
