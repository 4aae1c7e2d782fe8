/*
 * Points the bug reporter at a StormSource and turns sending off. It then starts ten StormThreads,
 * each of which throws at once.
 */
package talvatra;

public class ThreadStormAction extends Action2 {

    final NamedEntry2 source;

    public ThreadStormAction( NamedEntry2 _source ) {
      if (_source == null) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
        source = _source;
      }
    }

    @Override
    protected void perform() {
      // The reporter settings and the sending switch are set before any thread starts, so every
      // thread fails after both are in place.
      BugReporter.setReportSettings(new StormSource(this));
      BugReporter.setSendingEnabled(false);

      for(int i = 0; i < 10; ++i) {
        StormThread stormThread = new StormThread(this);
        stormThread.start();
      }

    }
  }
