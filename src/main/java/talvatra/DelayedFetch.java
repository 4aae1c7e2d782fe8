/*
 * Background thread that sleeps for the given delay and then passes its stored arguments unchanged
 * to UpdateManager.fetchUpdate. The caller must start it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Waits until a scheduled update check is due and then runs it.
 */
final class DelayedFetch extends Thread {
  private static final Logger2 log = Loggers.getLogger("q.application.update");

  @NotNull
  private final UpdateManager manager;
  private final long delayMillis;
  private final boolean neverSkip;
  private final boolean considerUpgrades;
  @NotNull
  private final AuthenticationPrompt authPrompt;
  @NotNull
  private final UpdateListener updateListener;
  private final DialogDisplayer dialogDisplayer;

  DelayedFetch(@NotNull UpdateManager manager, long delayMillis, boolean neverSkip, boolean considerUpgrades, @NotNull AuthenticationPrompt authPrompt, @NotNull UpdateListener updateListener, DialogDisplayer dialogDisplayer) {
    super("Delayed update fetch");
    this.manager = manager;
    this.delayMillis = delayMillis;
    this.neverSkip = neverSkip;
    this.considerUpgrades = considerUpgrades;
    this.authPrompt = authPrompt;
    this.updateListener = updateListener;
    this.dialogDisplayer = dialogDisplayer;
    // As a daemon it does not keep the JVM alive if the program exits before the delay ends.
    setDaemon(true);
  }

  @Override
  public void run() {
    log.info("Next update check in " + delayMillis + " ms.");
    try {
      // A delay of zero fetches at once; a negative delay makes sleep throw
      // IllegalArgumentException.
      Thread.sleep(delayMillis);
    } catch (InterruptedException e) {
      // Restores the interrupt flag and ends the thread without fetching, so interrupting the
      // thread before the delay ends skips the check.
      Thread.currentThread().interrupt();
      return;
    }
    manager.fetchUpdate(neverSkip, considerUpgrades, authPrompt, updateListener, dialogDisplayer);
  }
}
