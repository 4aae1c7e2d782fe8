/*
 * Final step after a checkout: it saves the project's settings when a listener is present, then
 * sets the working copy as the workspace root.
 */
package talvatra;

public final class CompletionRunnable implements Runnable {
  private final Project workingCopy;
  private final ProjectWorkspace finisher;
  private final SettingsStore exporter;
  private final AbstractNodeContainer listener;

  public CompletionRunnable(Project workingCopy, AbstractNodeContainer listener, ProjectWorkspace finisher, SettingsStore exporter) {
    this.workingCopy = workingCopy;
    this.listener = listener;
    this.finisher = finisher;
    this.exporter = exporter;
  }

  @Override
  public void run() {
    if (listener != null) {
      exporter.save(workingCopy, listener);
    }
    // Runs even when listener is null, so the root is set in both cases.
    finisher.setRoot(workingCopy, null);
  }
}
