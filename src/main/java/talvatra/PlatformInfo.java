/*
 * Reports whether the current platform needs a border drawn around window content; only the Mac
 * does.
 */
package talvatra;

/**
 * Platform differences in how window content is framed.
 */
public final class PlatformInfo {

  private PlatformInfo() {
  }

  /**
   * On the Mac the window content has no native frame, so a border is drawn around it.
   */
  public static boolean needsBorder() {
    return SystemInfo.isMac();
  }
}
