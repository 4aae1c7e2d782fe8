/*
 * Writes an .hprof heap dump of the running JVM into the settings directory and reports the
 * outcome in a dialog. The HotSpot diagnostic MXBean proxy is created on first use and cached
 * statically for all instances. A failure to get the proxy ends in the same error dialog as a JVM
 * without the feature.
 */
package talvatra;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @see com.sun.management.HotSpotDiagnosticMXBean#dumpHeap(String, boolean)
 */
public final class HeapDumpAction extends Action2
{
  /**
   * Shared proxy, filled in lazily by dumpHeap; volatile so other threads see it once it is set.
   */
  private static volatile HotSpotDiagnosticMXBean diagnosticBean;

  private final AppPaths context;
  private final ProcessInfo info;
  private final DialogDisplayer window;

  public HeapDumpAction( AppPaths ctx, ProcessInfo procInfo, DialogDisplayer window ) {
    context = ctx;
    info = procInfo;
    this.window = window;
  }

  @Override
  protected void perform() {
    String name = info.getName();
    // The timestamp has one-second resolution; for a process named "app" the file is
    // heap-dump-app-yyMMdd-HHmmss.hprof with the digits filled in, so a second dump in the same
    // second reuses the name.
    String timestamp = new SimpleDateFormat("yyMMdd-HHmmss", Locale.US).format(new Date());
    File dumpFile = new File(context.getSettingsDir(), "heap-dump-" + name + "-" + timestamp + ".hprof");
    dumpHeap(dumpFile);
  }

  private void dumpHeap( File file ) {
    String absolutePath = file.getAbsolutePath();

    try {
      if (diagnosticBean == null) {
        try {
          // Proxy errors are rethrown as UnsupportedOperationException so the outer catch shows
          // the unsupported-JVM dialog for them too.
          diagnosticBean = ManagementFactory.newPlatformMXBeanProxy(ManagementFactory.getPlatformMBeanServer(), "com.sun.management:type=HotSpotDiagnostic", HotSpotDiagnosticMXBean.class);
        } catch (Exception e) {
          throw new UnsupportedOperationException(e);
        }
      }

      // true limits the dump to live objects; dumpHeap throws IOException when the file already
      // exists or cannot be written, and the warning branch handles that.
      diagnosticBean.dumpHeap(absolutePath, true);
      // Spaces in the path become non-breaking spaces so the dialog text cannot wrap inside the
      // path.
      CheckboxMessageDialog.showInfo("Create Heap Dump", "Successfully created heap dump.", "Please zip the file\n" + absolutePath.replace(' ', '\u00a0') + "\nand send it to " + BuildInfo2.getDate() + " for investigation.", false, window).show(DialogOptionHandler.DUMMY);
    } catch (UnsupportedOperationException e) {
      CheckboxMessageDialog.showError("Create Heap Dump", "Could not create the heap dump.", "Most likely this Java Virtual Machine does not support this feature.", true, window).show(DialogOptionHandler.DUMMY);
    } catch (IOException e) {
      // Like the other branches, this dialog is shown.
      CheckboxMessageDialog.showWarning("Create Heap Dump", "Could not create the heap dump.", "It might be there are permission problems writing to\n" + absolutePath.replace(' ', '\u00a0') + "\n\nDetails: " + e.getMessage(), false, window).show(DialogOptionHandler.DUMMY);
    }

  }
}
