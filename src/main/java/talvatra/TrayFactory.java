/*
 * Chooses which TrayIcon the application gets and records once whether a system tray can be used.
 * create must run before isAvailable, which fails while the flag is still unset. The flag is false
 * when the tray is turned off by setting or the display has none. Otherwise it is true, even when
 * an inactive caller then receives a no-op icon.
 */
package talvatra;

import java.util.Set;

import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.eclipse.swt.widgets.Tray;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.TrayMenuProvider;

public final class TrayFactory {
    private static Boolean systemTrayAvailable_;
    public static boolean isAvailable() {
        return Assertions.requireNonNull(systemTrayAvailable_);
    }

    public static TrayIcon create(boolean isActive,
            final LocatorConfig window,
            Set recentFiles,
            Set recentCwds,
            TrayMenuProvider menu) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }

        // create may run only once, because the availability flag must still be unset.
        Log2.assertTrue(systemTrayAvailable_ == null);
        // The tray is off by default on Linux and on by default elsewhere, unless
        // ui.systemtray.enabled is set.
        if (!Settings.getBoolean("ui.systemtray.enabled", !SystemInfo.isLinux())) {
            systemTrayAvailable_ = false;
            return TrayFactory.createNoop();
        }

        final Tray systemTray = window.getDisplay().getSystemTray();
        if (systemTray == null) {
            systemTrayAvailable_ = false;
            return TrayFactory.createNoop();
        }

        systemTrayAvailable_ = true;
        if (!isActive) {
            return TrayFactory.createNoop();
        }

        // On macOS the task bar item takes the place of the tray icon, and the app keeps running
        // after its last window closes. Without a task bar or task item, a no-op icon is returned.
        if (SystemInfo.isMac()) {
            window.setExitWhenLastWindowClosed(false);
            final TaskBar systemTaskBar = SwtThreads.getSystemTaskBar();
            if (systemTaskBar != null) {
                final TaskItem taskItem = systemTaskBar.getItem(null);
                if (taskItem != null) {
                    return new TaskBarHandle(taskItem);
                }
            }
            return TrayFactory.createNoop();
        } else {
            final TrayIcon result = TrayIconManager.create(recentFiles, recentCwds, menu, systemTray);
            // On other systems, closing the last window exits the app only when
            // exitWhenLastWindowsClosed is set; it defaults to false.
            window.setExitWhenLastWindowClosed(Settings.getBoolean("exitWhenLastWindowsClosed", false));
            return result;
        }
    }

    public static TrayIcon createNoop() {
        return new NoopTrayHandle();
    }
}
