/*
 * Progress listener that turns revision updates from a cache operation into a percentage and
 * status text on the command request, and checks the cancel token when the operation finishes.
 */
package talvatra;

import lombok.SneakyThrows;

public final class ObfuscateProgressListener implements ProgressListener
{
  private final CommandRequest statusLine;
  private final CancelToken control;
  private final String prefix;

  public ObfuscateProgressListener(final CommandRequest statusLine, final CancelToken control, final String prefix)
  {
    this.statusLine = statusLine;
    this.control = control;
    this.prefix = prefix;
  }

  @Override
  public void update(final long revision, final double progress, final Activity activity)
  {
    // Example: progress 0.456 becomes 46 of 100, while 1.2 and -0.1 are held to 100 and 0.
    this.statusLine.setProgress(Ranges.clampInt(0, (int)Math.round(progress * 100.0), 100), 100L);
    if (activity == Activity.SPOOLING)
    {
      this.statusLine.setText(DialogMessages.withEllipsis("Spooling revision " + revision));
    }
    else if (this.prefix != null)
    {
      this.statusLine.setText(DialogMessages.withEllipsis(this.prefix + " " + revision));
    }
  }

  @SneakyThrows
  @Override
  public void finish()
  {
    CancellationAwareListener.checkCancelled(this.control);
  }
}
