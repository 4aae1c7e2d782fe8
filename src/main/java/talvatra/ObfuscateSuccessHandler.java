/*
 * Runs on the UI thread after a successful export and shows a message naming the task's output ZIP
 * file, using the task's error handler rather than the passed displayer.
 */
package talvatra;

class ObfuscateSuccessHandler implements EdtRunnable
{
  final ObfuscateLogCacheTask task;

  ObfuscateSuccessHandler(final ObfuscateLogCacheTask task)
  {
    this.task = task;
  }

  @Override
  public void runInEdt(final DialogDisplayer displayer)
  {
    if (displayer == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    Dialogs.showQuestion("Log Cache obfuscated", "The Log Cache has been successfully obfuscated to " + this.task.outputFile + ".", "Please send this file now to " + BuildInfo2.getDate() + ", including the description of your problem and the obfuscated paths necessary to reproduce your problem.", false, this.task.getErrorHandler());
  }
}
