/*
 * Holds the global text editor settings: font, light and dark color schemes, text actions, syntax
 * highlighting and a dark-theme flag. Each part is created with defaults on first use through its
 * getter. The config reader and writer work on the raw fields, so parts never created are written
 * as null, and parts missing from the config stay null after reading. applyTheme decides the theme
 * from a name or from system colors, and getActiveColors hands out the scheme that matches at call
 * time.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class TextEditorSettings implements Visitable {
    /**
     * Registers factories under the names used for these settings types, then those of the syntax
     * highlighting.
     */
    public static void registerAll(final TypeRegistry r) {
        r.register("GlobalTextSettings", TextEditorSettings.class, () -> new TextEditorSettings());
        r.register("FontSettings", FontSettings.class, () -> new FontSettings());
        r.register("ColorSettings", DiffColorScheme2.class, () -> new DiffColorScheme2());
        r.register("TextActionSettings", TextActionSettings.class, () -> new TextActionSettings());
        HighlightProvider.registerAll(r);
    }

    private FontSettings fontSettings;
    private DiffColorScheme2 lightColors;
    private DiffColorScheme2 darkColors;
    /**
     * Null means no theme has been decided yet: applyTheme detects the system theme only in that
     * state, and isDarkTheme treats it as light.
     */
    private Boolean useDark;
    private TextActionSettings actionSettings;
    private HighlightProvider syntaxSettings;

    public @NotNull FontSettings getFontSettings() {
        if (fontSettings == null) fontSettings = new FontSettings();
        return fontSettings;
    }

    public @NotNull ObjectSupplier getActiveColors() {
        // The theme is checked each time the supplier is called, so it follows later theme
        // changes.
        return () -> isDarkTheme() ? getDarkColors() : getLightColors();
    }

    public DiffColorScheme2 getLightColors() {
        if (lightColors == null) {
            lightColors = new DiffColorScheme2();
            lightColors.resetColors();
        }
        return lightColors;
    }

    public DiffColorScheme2 getDarkColors() {
        if (darkColors == null) {
            darkColors = new DiffColorScheme2();
            darkColors.initDefaults();
        }
        return darkColors;
    }

    public @NotNull TextActionSettings getActionSettings() {
        if (actionSettings == null) actionSettings = new TextActionSettings();
        return actionSettings;
    }

    public @NotNull HighlightProvider getSyntaxSettings() {
        if (syntaxSettings == null) {
            syntaxSettings = new HighlightProvider();
            syntaxSettings.initDefaults();
        }
        return syntaxSettings;
    }

    public boolean isDarkTheme() {
        return useDark != null && useDark;
    }

    public void setUseDark( final boolean useDark) {
        this.useDark = useDark;
    }

    /**
     * An explicit dark or light name always overrides. Any other name, including null, leaves a
     * decided theme alone and detects one only when none is set yet.
     */
    public void applyTheme(final Display display,
                           final String theme) {
        if (Objects.equals(theme, "dark")) {
            useDark = true;
        } else if (Objects.equals(theme, "light")) {
            useDark = false;
        } else if (useDark == null) {
            useDark = detectDarkSystem(display);
        }
    }

    private static boolean detectDarkSystem(final Display display) {
        final Color background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        final Color foreground = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
        /* Dark when the widget background is darker than the widget foreground. */

        final boolean darkSystem = brightnessOf(background) < brightnessOf(foreground);
        return darkSystem;
    }

    private static int brightnessOf(final Color color) {
        // Sums the three channels, giving 0 to 765. Example: a background of 240,240,240 gives 720
        // and a foreground of 0,0,0 gives 0, so the system counts as light.
        return color.getRed() + color.getGreen() + color.getBlue();
    }

    @Override
    public void accept( final ConfigWriter w) throws ConfigException {
        if (w == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Writes the fields rather than the getters, so parts never created are passed as null.
        w.setNode("font", fontSettings);
        w.setNode("colors.light", lightColors);
        w.setNode("colors.dark", darkColors);
        w.setBoolean("colors.useDark", useDark);
        w.setNode("actions", actionSettings);
        w.setNode("syntaxHighlightingSettings", syntaxSettings);
    }

    @Override
    public void accept( final ConfigReader r) throws ConfigException {
        if (r == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Each part defaults to null when it is absent; the getters create defaults later.
        fontSettings = (FontSettings) r.getNode("font", (Visitable) null);
        useDark =  r.getBoolean("colors.useDark", (Boolean) null);
        actionSettings = (TextActionSettings) r.getNode("actions", (Visitable) null);
        syntaxSettings = (HighlightProvider) r.getNode("syntaxHighlightingSettings", (Visitable) null);
        // Loaded syntax settings also get initDefaults, as a fresh instance does in
        // getSyntaxSettings.
        if (syntaxSettings != null) syntaxSettings.initDefaults();
        // Syntax settings are read before the colors so the fallback below can use them.
        lightColors = (DiffColorScheme2) r.getNode("colors.light", (Visitable) null);
        darkColors = (DiffColorScheme2) r.getNode("colors.dark", (Visitable) null);

        if (lightColors == null) {
            // Without a colors.light node, a scheme under the plain colors key is read as the
            // light scheme. If syntax settings exist, applyColorScheme is called on it with them.
            lightColors = (DiffColorScheme2) r.getNode("colors", (Visitable) null);
            if (lightColors != null && syntaxSettings != null) {
                lightColors.applyColorScheme(syntaxSettings);
            }
        }
    }
}
