/*
 * Fixed English texts for the file compare settings. Every getter returns the same literal on each
 * call, with no lookup, so the texts never vary by locale. The private constructor keeps the class
 * from being instantiated outside itself, so callers use only the static getters.
 */
package talvatra;

/**
 * Fixed English display strings of the file compare settings and their editor page.
 */
public final class FileCompareMessages {
  private FileCompareMessages() {
  }

  public static String getLeftFileDescription() {
    return "Left File";
  }

  public static String getRightFileDescription() {
    return "Right File";
  }

  public static String getLeftEncodingDescription() {
    return "Left Encoding";
  }

  public static String getRightEncodingDescription() {
    return "Right Encoding";
  }

  public static String getLeftTitleDescription() {
    return "Left Title";
  }

  public static String getRightTitleDescription() {
    return "Right Title";
  }

  public static String getFileDescription() {
    return "File";
  }

  public static String getDefaultCompareLabel() {
    return "Built-in File Compare";
  }

  public static String getExternalCompareLabel() {
    return "External File Compare";
  }

  public static String getPatternCompareLabel() {
    return "Open the file";
  }

  public static String getFilePatternLabel() {
    return "File Pattern";
  }

  public static String getInvalidPatternMessage() {
    return "Please enter a file pattern.";
  }
}
