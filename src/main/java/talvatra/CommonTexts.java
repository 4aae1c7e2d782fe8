/*
 * Forwards shared menu and dialog labels to MenuTitles and DialogMessages, so callers need only
 * one entry point.
 */
package talvatra;

/**
 * Labels shared by the menus and dialogs of several windows.
 */
public final class CommonTexts {

  private CommonTexts() {
  }

  public static String getExit() {
    return MenuTitles.getExitLabel();
  }

  public static String getWindow() {
    return MenuTitles.getWindowMenuTitle();
  }

  public static String getNewWindow() {
    return MenuTitles.getNewWindowLabel();
  }

  public static String getHelp() {
    return MenuTitles.getHelpMenuTitle();
  }

  public static String getProxySettingsTitle() {
    return DialogMessages.getProxySettingsTitle();
  }

  /**
   * The ellipsis wording is left entirely to DialogMessages; nothing is added here.
   */
  public static String withEllipsis(String text) {
    return DialogMessages.withEllipsis(text);
  }
}
