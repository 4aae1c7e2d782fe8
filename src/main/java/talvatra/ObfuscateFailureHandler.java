/*
 * Runs on the UI thread after an anonymized export fails. It reports the caught IOException
 * through the task's error handler and SubversionTask's logger, and only null-checks the displayer
 * argument.
 */
package talvatra;

import java.io.IOException;

class ObfuscateFailureHandler implements EdtRunnable
{
  final IOException error;
  final ObfuscateLogCacheTask task;

  ObfuscateFailureHandler(final ObfuscateLogCacheTask task, final IOException error)
  {
    this.task = task;
    this.error = error;
  }

  @Override
  public void runInEdt(final DialogDisplayer displayer)
  {
    if (displayer == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    ExceptionReporter.reportIoErrorOffline(this.error, this.task.getErrorHandler(), SubversionTask.log);
  }
}
