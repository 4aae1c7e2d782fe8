package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Closes a busy project window once its close confirmation is affirmed: the running operation is
 * stopped first, then the window (or, when the application is quit, all windows) is closed.
 */
final class ProjectFrameCloser2 implements OptionHandler3 {
  @NotNull
  private final ProjectFrame frame;
  private final boolean quick;

  ProjectFrameCloser2(@NotNull ProjectFrame frame, boolean quick) {
    this.frame = frame;
    this.quick = quick;
  }

  @Override
  public void handleOption(int option) {
    if (option != 0) {
      return;
    }
    frame.getRepositoryTree().shutdown();
    // Disposed rather than closed: closing would ask again.
    frame.dispose();
    if (quick) {
      frame.getLocatorConfig().onQuit();
    }
  }
}
