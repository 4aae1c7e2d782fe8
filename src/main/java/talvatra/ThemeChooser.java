/*
 * A ComboTextInput whose drop-down offers the built-in theme names while the field still takes
 * free text such as a file path. The theme value passes straight to and from the input's own
 * value.
 */
package talvatra;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses the look of the application: empty for the default look, one of the built-in dark themes,
 * or the path of a theme file. The value is read at start-up, so a change applies after a restart.
 */
final class ThemeChooser extends ComboTextInput {

    /**
     * The names of the built-in themes besides the default one.
     */
    private static final String[] BUILT_IN_THEMES = {"dark", "darkDefault"};

    /**
     * The displayer is that of the preferences page; the chooser itself opens no dialog.
     */
    ThemeChooser(@NotNull String label, @NotNull Composite parent, @NotNull DialogDisplayer displayer) {
        super(label, parent);
        // The built-in names are set as items before ensureInitialized runs; adding a name to
        // BUILT_IN_THEMES is enough to list it.
        setItemsPreservingValue(Arrays.asList(BUILT_IN_THEMES), false);
        ensureInitialized();
    }

    /**
     * The chosen theme, or null for the default look.
     */
    @Nullable
    public String getThemeValue() {
        return getValue();
    }

    public void setThemeValue(@Nullable String theme) {
        // A null theme goes to setValue as it is; getThemeValue reports the default look as null.
        setValue(theme);
    }
}
