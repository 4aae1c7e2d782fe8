package talvatra;

/**
 * Why leaving the application needs a confirmation.
 */
public enum ExitReason {
  /** Commands are still running and would be stopped. */
  RUNNING_PROCESSES,
  /** Changes have not been saved yet and would be lost. */
  UNSAVED_CHANGES
}
