/*
 * Opens a URL in a web browser by starting an external process in the background, with the
 * Callbacks given at construction passed to each launch. A configured browserCommand setting takes
 * precedence. Otherwise the command is chosen by operating system. On systems other than Windows
 * and macOS, the first candidate that `which` finds is used, and false is returned if none is
 * found.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class BrowserOpener extends CommandLauncher {
  /**
   * Read once when the class initializes, so later changes to the setting are not seen by this
   * class.
   */
  private static final String browserCommand = Settings.getString("browserCommand", null);
  private final Callbacks launcher;

  public BrowserOpener(@NotNull Callbacks launcher) {
    super();
    this.launcher = launcher;
  }

  @Override
  public boolean openUrl(@NotNull String url) {
    if (browserCommand != null) {
      launchAsync(launcher, browserCommand, url);
      return true;
    }

    if (SystemInfo.isWindows()) {
      launchAsync(launcher, "rundll32", "url.dll,FileProtocolHandler", url);
      return true;
    }
    if (SystemInfo.isMac()) {
      launchAsync(launcher, "/usr/bin/open", url);
      return true;
    }
    else {
      // Candidates are probed in this order, so xdg-open wins whenever it is found.
      String[] browsers = {"xdg-open", "chromium", "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};
      String browser = null;
      for (String b : browsers) {
        // The first candidate for which running `which` reports success becomes the browser.
        if (launch("which", b)) {
          browser = b;
          break;
        }
      }
      if (browser == null) {
        log.error("Could not find web browser");
        return false;
      }
      launchAsync(launcher, browser, url);
      return true;
    }
  }
}
