/*
 * Builds the About labels from the build's product name; the menu title adds the dialog ellipsis
 * to the plain label.
 */
package talvatra;

/**
 * Texts of the About entry in the Help menus.
 */
public final class AboutTexts {

  private AboutTexts() {
  }

  /**
   * The menu label; it opens the About dialog, so it carries the ellipsis.
   */
  public static String getAboutTitle() {
    return DialogMessages.withEllipsis(getAbout());
  }

  public static String getAbout() {
    return "About " + BuildInfo2.getName();
  }
}
