/*
 * Static label texts for the settings UI, mostly fixed English strings. Three of them go through
 * DialogMessages.
 */
package talvatra;

public final class SettingsLabels {

  public static String getSettingsName() {
    return "Settings";
  }

  /**
   * Returns DialogMessages.getMakeDefaultLabel() rather than anything derived from
   * getSettingsName.
   */
  public static String getSettingsTitle() {
    return DialogMessages.getMakeDefaultLabel();
  }

  /**
   * The settings name passed through DialogMessages.withEllipsis.
   */
  public static String getLocalizedSettingsTitle() {
    return DialogMessages.withEllipsis(getSettingsName());
  }

  public static String getTabSizeLabel() {
    return "Tab Size";
  }

  public static String getFontFamilyLabel() {
    return "Font Family";
  }

  public static String getFontSizeLabel() {
    return "Font Size";
  }

  public static String getShowWhitespacesLabel() {
    return "Show whitespaces";
  }

  public static String getShowLineNumbersLabel() {
    return "Show line numbers";
  }

  public static String getPreviewLabel() {
    return "Preview";
  }

  public static String getFontSizeDescription() {
    return "font size";
  }

  public static String getSyntaxLanguageTitle() {
    return DialogMessages.withEllipsis("Syntax Language");
  }

}
