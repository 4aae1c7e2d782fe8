package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Closes an idle project window once its close confirmation is affirmed; when the application is
 * quit, all windows are closed.
 */
final class ProjectFrameCloser implements OptionHandler3 {
  @NotNull
  private final ProjectFrame frame;
  private final boolean quick;

  ProjectFrameCloser(@NotNull ProjectFrame frame, boolean quick) {
    this.frame = frame;
    this.quick = quick;
  }

  @Override
  public void handleOption(int option) {
    if (option != 0) {
      return;
    }
    // Disposed rather than closed: closing would ask again.
    frame.dispose();
    if (quick) {
      frame.getLocatorConfig().onQuit();
    }
  }
}
