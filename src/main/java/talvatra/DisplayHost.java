package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Hosts the application's windows: the frame manager new frames register with. It is the locator
 * and the preference store of the frames under another name.
 */
public interface DisplayHost extends Locator, PreferenceStore {
  /**
   * The frame manager a new frame is opened in.
   */
  @NotNull
  LocatorConfig getShell();

  /**
   * The frame manager the windows opened from a frame share, such as its query windows; quitting
   * the application goes through it too.
   */
  @NotNull
  LocatorConfig getConfiguration();
}
