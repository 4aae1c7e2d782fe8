/*
 * Wraps one fixed LineSeparator so it can be passed wherever a HasLineSeparator is expected.
 */
package talvatra;

public final class LineSeparatorHolder implements HasLineSeparator {
  private final LineSeparator lineSeparator;

  public LineSeparatorHolder(LineSeparator separator) {
    this.lineSeparator = separator;
  }

  @Override
  public LineSeparator getLineSeparator() {
    return lineSeparator;
  }
}
