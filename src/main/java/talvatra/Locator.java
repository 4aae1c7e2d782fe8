/*
 * Its value as a preference store is the frame registry: getValue is a default that returns
 * getRegistry, so implementors supply only getRegistry.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the application's open windows. It is the preference store the compare commands start
 * from, under another name.
 */
public interface Locator extends PreferenceStore {

  /**
   * The frame manager that keeps the open frames.
   */
  @NotNull
  LocatorConfig getRegistry();

  @Override
  @NotNull
  default LocatorConfig getValue() {
    return getRegistry();
  }
}
