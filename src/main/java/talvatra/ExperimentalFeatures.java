/*
 * Reads the "experimental.enabled" setting once, when the class is first initialized. Afterwards
 * it answers from that stored value, so later changes to the setting are not seen.
 */
package talvatra;

/**
 * Switch for features that are not finished yet; they are offered only when the
 * "experimental.enabled" setting is true.
 */
public final class ExperimentalFeatures {
  private static final boolean ENABLED = Settings.getBoolean("experimental.enabled", false);

  private ExperimentalFeatures() {
  }

  public static boolean isEnabled() {
    return ENABLED;
  }
}
