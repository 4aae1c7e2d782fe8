/*
 * Constant holder with a private constructor, so it is never instantiated; DEFAULT copies
 * Settings.DEFAULT_CHARSET.
 */
package talvatra;

/**
 * How the lines of an annotated file are read when the file names no encoding of its own.
 */
final class LogModelMode {
  /**
   * The encoding the lines are read with unless the file names its own.
   */
  static final String DEFAULT = Settings.DEFAULT_CHARSET;

  private LogModelMode() {
  }
}
