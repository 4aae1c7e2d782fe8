/*
 * Shows one splash shell holding the startup image, a progress bar below it and a status label
 * near the image's bottom. It returns a SplashProgress that updates both. The shell lives in a
 * static field, and show must run on the SWT thread with no splash open. The splash is removed by
 * the first idle callback, a mouse click or hideLater, and hideNow does nothing once it is gone.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;

public final class SplashScreen {
  static final Logger2 log = Loggers.getLogger("splashscreen");

  @Nullable
  private static Shell shell;

  /**
   * Returns CommandRequest.NONE when the splash is disabled, so callers can report progress either
   * way.
   */
  public static CommandRequest show(
      @NotNull Image image,
      @NotNull Display display,
      int labelColor
  ) {
    SwtThreads.checkSwtThread();
    Log2.assertTrue(shell == null);

    if (!Settings.getBoolean("ui.splashscreen", true)) {
      log.info("splashscreen disabled");
      return CommandRequest.NONE;
    }

    shell = new Shell(display, SWT.ON_TOP);
    if (Debug.qDebug) shell.setAlpha(128);
    shell.setBackgroundImage(image);
    shell.setBackgroundMode(SWT.INHERIT_FORCE);

    shell.addMouseListener(new SplashMouseListener());

    final Rectangle originalBounds = image.getBounds();
    int height = originalBounds.height;

    final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
    progressBar.setMinimum(0);
    progressBar.setMaximum(100);
    int progressHeight = progressBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
    // Drawn at two thirds of its preferred height with integer division: 15 pixels become 10.
    progressHeight = progressHeight * 2 / 3;
    progressBar.setBounds(
        0,
        height,
        originalBounds.width,
        progressHeight
    );
    height += progressHeight;

    final Label label = new Label(shell, SWT.NONE);
    ControlTheme.setSkinClass("own", label);
    label.setForeground(display.getSystemColor(labelColor));
    int labelHeight = label.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
    // Inset of 1/56 of the image width on each side: a 560-pixel-wide image gives x = 10 and a
    // label width of 540.
    final int x = originalBounds.width / 56;
    final int labelX = x;
    // Raised above the image's bottom by the label height plus 1/17 of the image height: with a
    // 340-pixel image and a 17-pixel label, y = 340 - 17 - 20 = 303.
    final int labelY = originalBounds.height - labelHeight - originalBounds.height / 17;
    final int labelWidth = originalBounds.width - 2 * x;
    label.setBounds(labelX, labelY, labelWidth, labelHeight);

    // The shell is taller than the image by the bar height, so the bar sits below the picture, not
    // over it.
    shell.setSize(originalBounds.width, height);
    SwtUtils.centerShell(shell);
    log.info("showing");
    shell.open();
    // The start goes on on this thread, so the splash is painted before.
    while (display.readAndDispatch()) {
    }

    // destroy as soon as idle
    final DialogManager displayManager = SwtThreads.getIdleTasks();
    displayManager.addCallback(new SplashHideListener(displayManager));

    return new SplashProgress(label, progressBar);
  }

  public static void hideLater() {
    SwtThreads.runSync(() -> hideNow());
  }

  /**
   * Clearing the field lets a later show pass its assertion and turns repeated hides into no-ops.
   */
  private static void hideNow() {
    if (shell == null)
      return;
    log.info("hiding");
    shell.dispose();
    shell = null;
  }

  static void hide() {
    hideNow();
  }
}
