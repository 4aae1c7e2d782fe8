/*
 * Supplies the title text of the two-URL compare action, with the ellipsis added by
 * DialogMessages.
 */
package talvatra;

/**
 * Texts of the action that compares two repository URLs.
 */
public final class CompareTwoUrlsStrings {

  private CompareTwoUrlsStrings() {
  }

  public static String getTitle() {
    return DialogMessages.withEllipsis("Compare Two URLs");
  }
}
