/*
 * Line filter for the copied log configuration: with Debug.qDebug set, a rootLogger line becomes
 * INFO with console and file appenders; other lines pass through unchanged.
 */
package talvatra;

final class LogConfigConverter implements Converter {
  public String overrideRootLogger(String line) {
    if (line == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      if (Debug.qDebug && line.startsWith("log4j.rootLogger=")) {
        line = "log4j.rootLogger=INFO, console, file";
      }

      return line;
    }
  }

  @Override
  public Object convert(Object input) {
    if (input == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // The input must be a String.
      return overrideRootLogger((String) input);
    }
  }
}
