/*
 * Action whose perform hands the quit to the LocatorConfig given at construction; the static
 * fields expose the shortcut and the key context for registering the entry.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * Quits the application from a project window: all windows are closed, and the application ends
 * once they are. Not used on macOS, where the application menu quits.
 */
public final class HelpActions extends Action2 {
  /**
   * The shortcut of the exit entry, Ctrl+Q (Command+Q on macOS).
   */
  public static final KeyStroke exit = ExitAction.KEY_STROKE;

  /**
   * The key context of the exit entry: it is available wherever the window is.
   */
  public static final Object DEFAULT = new Object();

  @NotNull
  private final LocatorConfig frames;

  public HelpActions(@NotNull LocatorConfig frames) {
    this.frames = frames;
  }

  @Override
  protected void perform() {
    // Nothing is closed here; onQuit does all of it.
    frames.onQuit();
  }
}
