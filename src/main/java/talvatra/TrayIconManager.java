/*
 * Owns one SWT tray item and derives its image and tooltip from three pieces of state: the
 * attention request, the enabled flag the user controls, and the tooltip text. Each setter stores
 * its value and calls refresh, which pushes the state to the item unless the item is disposed. The
 * factory creates the item, attaches the click toggle that flips the enabled flag, and shows the
 * initial state. The double-click action is attached separately and is replaced as a whole on each
 * call.
 */
package talvatra;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.TrayMenuProvider;

/**
 * The application's icon in the system tray. A double-click runs the click action; a single click
 * switches the attention indication off and on again, so the user can acknowledge it. Must be used
 * on the SWT thread.
 */
final class TrayIconManager implements TrayIcon {
    private final TrayItem trayItem;
    private final Set recentFiles;
    private final Set recentCwds;
    private final TrayMenuProvider menu;

    /**
     * Whether the attention indication is shown; TrayToggleItem flips it on each click.
     */
    boolean enabled = true;

    /**
     * Whether attention is requested; only setAttention and clear change it.
     */
    private boolean attention;
    @Nullable
    private String tooltip;
    @Nullable
    private RunnableListener clickListener;

    @NotNull
    public static TrayIcon create(Set recentFiles, Set recentCwds, @NotNull TrayMenuProvider menu, @NotNull Tray systemTray) {
        final TrayItem trayItem = new TrayItem(systemTray, SWT.NONE);
        final TrayIconManager manager = new TrayIconManager(trayItem, recentFiles, recentCwds, menu);
        // The toggle is registered for SWT.Selection on the tray item; its instance is not kept
        // here.
        new TrayToggleItem(manager, SWT.Selection, false, trayItem, trayItem);
        // Shows the application symbol at once, because attention starts out false.
        manager.refresh();
        return manager;
    }

    private TrayIconManager(TrayItem trayItem, Set recentFiles, Set recentCwds, TrayMenuProvider menu) {
        this.trayItem = trayItem;
        this.recentFiles = recentFiles;
        this.recentCwds = recentCwds;
        this.menu = menu;
    }

    /**
     * Replaces the action run on a double-click.
     */
    @Override
    public void setClickAction(Runnable action) {
        if (action == null) {
            // The null check comes before the disposed check, so a null action fails even after
            // the item has been disposed.
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (trayItem.isDisposed()) {
            return;
        }
        if (clickListener != null) {
            // Removing the previous listener first keeps at most one click action attached.
            trayItem.removeListener(SWT.DefaultSelection, clickListener);
        }
        clickListener = new RunnableListener(this, action);
        trayItem.addListener(SWT.DefaultSelection, clickListener);
    }

    @Override
    public void setTooltip(String text) {
        tooltip = text;
        refresh();
    }

    /**
     * A new attention request shows the indication again even if the user switched it off.
     */
    @Override
    public void setAttention(boolean attention) {
        // Repeating the current value does nothing, so a repeated true does not switch the
        // indication back on after the user has turned it off.
        if (this.attention == attention) {
            return;
        }
        this.attention = attention;
        if (attention) {
            // Only a change to true resets the user's choice; a change to false leaves enabled as
            // it is.
            enabled = true;
        }
        refresh();
    }

    /**
     * Drops the attention state and the tooltip.
     */
    @Override
    public void clear() {
        // enabled is not reset here; the next setAttention(true) sets it anyway.
        attention = false;
        tooltip = null;
        refresh();
    }

    @Override
    public void dispose() {
        if (!trayItem.isDisposed()) {
            // After this, refresh and setClickAction return early, because the item reports itself
            // as disposed.
            trayItem.dispose();
        }
    }

    /**
     * Shows the current state: the attention image while attention is wanted and its indication is
     * on, the application symbol otherwise.
     */
    void refresh() {
        if (trayItem.isDisposed()) {
            return;
        }
        // Both conditions must hold: when attention is requested but a click has switched the
        // indication off, the symbol is shown.
        final Image image = attention && enabled
                ? trayItem.getDisplay().getSystemImage(SWT.ICON_INFORMATION)
                : AppIcons.getSymbol48();
        trayItem.setImage(image);
        trayItem.setToolTipText(tooltip);
    }
}
