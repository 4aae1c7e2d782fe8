/*
 * Reports startup progress to the splash label and progress bar. Each update runs synchronously on
 * the SWT thread and is skipped once its widget is disposed.
 */
package talvatra;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

final class SplashProgress implements CommandRequest {
  @NotNull
  final Label label;
  @NotNull
  final ProgressBar progressBar;

  SplashProgress(
      Label label,
      ProgressBar progressBar
  ) {
    this.label = label;
    this.progressBar = progressBar;
  }

  @Override
  public void setText(final String text) {
    if (label.isDisposed())
      return;

    SplashScreen.log.info("progress: " + text);
    final Label l = label;
    SwtThreads.runSyncUnlessDisposed(() -> l.setText(StringUtils.escapeText(text)), label);
  }

  @Override
  public void setProgress(
      final long x,
      final long max
  ) {
    if (progressBar.isDisposed())
      return;

    final ProgressBar p = progressBar;
    SwtThreads.runSyncUnlessDisposed(() -> {
      // Converts to a whole percentage and clamps it to 0..100: x = 3 and max = 8 give 37.5, which
      // rounds to 38.
      int percent = (int) Math.round(x * 100.0 / max);
      percent = Ranges.clampInt(0, percent, 100);
      p.setSelection(percent);
    }, p);
  }
}
