/*
 * All state lives in the widgets' data maps under the three keys, so the class holds nothing
 * itself. Saving happens once per control: a second saved setter before a restore keeps the first
 * original. A restore clears the key, so the next saved setter records anew.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for skins: they keep what a skin needs to undo its work as data on the widgets. A color
 * set through the "saved" setters remembers the control's own color from before the first skin
 * pass, which the restore methods bring back.
 */
public final class SkinUtil {
    /**
     * A value present under either color key means a color was saved and not yet restored.
     */
    private static final String SAVED_BACKGROUND_KEY = "talvatra.skin.savedBackground";
    private static final String SAVED_FOREGROUND_KEY = "talvatra.skin.savedForeground";
    /**
     * Holds a Listener; getThemeListener casts whatever is stored here.
     */
    private static final String THEME_LISTENER_KEY = "talvatra.skin.themeListener";

    /**
     * No instances; every member is static.
     */
    private SkinUtil() {
    }

    /**
     * Registers the color lookup of the display, where ControlTheme finds it; null unregisters it.
     */
    public static void setColorTheme(@NotNull Display display, @Nullable ColorLookup theme) {
        ControlTheme.setColorTheme(display, theme);
    }

    /**
     * The skin class the control was marked with, or null.
     */
    @Nullable
    public static String getSkinClass(@NotNull Control control) {
        Object skinClass = control.getData(SWT.SKIN_CLASS);
        // Any non-String value under SWT.SKIN_CLASS counts as no class.
        return skinClass instanceof String ? (String) skinClass : null;
    }

    @Nullable
    public static Listener getThemeListener(@NotNull Control control) {
        // A value of another type under this key fails the cast with ClassCastException.
        return (Listener) control.getData(THEME_LISTENER_KEY);
    }

    public static void setThemeListener(@NotNull Control control, @Nullable Listener listener) {
        // Passing null removes the listener from the control's data.
        control.setData(THEME_LISTENER_KEY, listener);
    }

    public static void setBackgroundSaved(@Nullable Color color, @NotNull Control control) {
        if (control.getData(SAVED_BACKGROUND_KEY) == null) {
            // Saved only on the first call. For example, a white control set to gray and then
            // black keeps white as its original.
            control.setData(SAVED_BACKGROUND_KEY, new ColorHolder(control.getBackground()));
        }
        // Even the same color restyles the control, after which a shown virtual table may paint no
        // rows until it is resized, so a color the control already has is not set again.
        if (!control.getBackground().equals(color)) {
            control.setBackground(color);
        }
    }

    public static void setForegroundSaved(@Nullable Color color, @NotNull Control control) {
        if (control.getData(SAVED_FOREGROUND_KEY) == null) {
            control.setData(SAVED_FOREGROUND_KEY, new ColorHolder(control.getForeground()));
        }
        // Unlike the background setter, this always sets the color, even when it is unchanged.
        control.setForeground(color);
    }

    /**
     * Gives the control back the background it had before the first saved setter; does nothing
     * when none was saved.
     */
    public static void restoreBackground(@NotNull Control control) {
        ColorHolder saved = (ColorHolder) control.getData(SAVED_BACKGROUND_KEY);
        if (saved != null) {
            // The key is cleared first, so a later saved setter records the restored color as the
            // new original.
            control.setData(SAVED_BACKGROUND_KEY, null);
            // A saved null is passed on, which sends the control back to its default color.
            control.setBackground(saved.color);
        }
    }

    public static void restoreForeground(@NotNull Control control) {
        // The same steps as restoreBackground, for the foreground key; nothing happens when
        // nothing was saved.
        ColorHolder saved = (ColorHolder) control.getData(SAVED_FOREGROUND_KEY);
        if (saved != null) {
            control.setData(SAVED_FOREGROUND_KEY, null);
            control.setForeground(saved.color);
        }
    }

    /**
     * Wraps a saved color, so that a saved null color is told apart from nothing saved.
     */
    private static final class ColorHolder {
        @Nullable
        final Color color;

        ColorHolder(@Nullable Color color) {
            this.color = color;
        }
    }
}
