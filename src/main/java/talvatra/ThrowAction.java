/*
 * Points the bug reporter at a ThrowingSource, turns sending off, then throws a TestException2 on
 * the calling thread.
 */
package talvatra;

public class ThrowAction extends Action2 {

  final NamedEntry2 source;

  public ThrowAction(final NamedEntry2 source) {
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.source = source;
    }
  }

  @Override
  protected void perform() {
    BugReporter.setReportSettings(new ThrowingSource(this));
    BugReporter.setSendingEnabled(false);
    // The message is the current epoch milliseconds, so throws in different milliseconds carry
    // different messages.
    throw new TestException2(String.valueOf(System.currentTimeMillis()));
  }


}
