package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the application's open windows.
 */
public interface Locator {

  /**
   * The frame manager that keeps the open frames.
   */
  @NotNull
  LocatorConfig getRegistry();
}
