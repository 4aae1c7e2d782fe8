/*
 * Static helpers that put text into SWT input widgets and set up their default behavior. The Text
 * variant hands the work to TextSupport, while the StyledText and Combo variants compare first and
 * write only on a change.
 */
package talvatra;

import com.miratra.app.gui.TextSupport;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the text widgets of the input fields. A null text is shown as an empty widget, and a
 * widget that shows the text already is left alone, so its caret and selection stay.
 */
public final class TextWidgets {

    private TextWidgets() {
    }

    public static void setText(@Nullable String text, @NotNull Text widget) {
        // Null is turned into "" before TextSupport sees it.
        TextSupport.setText(text != null ? text : "", widget);
    }

    public static void setText(@Nullable String text, @NotNull StyledText widget) {
        final String value = text != null ? text : "";
        // Because null is compared as "", a widget that is already empty stays untouched when null
        // is passed.
        if (!value.equals(widget.getText())) {
            widget.setText(value);
        }
    }

    public static void setText(@Nullable String text, @NotNull Combo widget) {
        final String value = text != null ? text : "";
        if (!value.equals(widget.getText())) {
            widget.setText(value);
        }
    }

    /**
     * Installs the key bindings every text input gets, such as select-all.
     */
    public static void installDefaults(@NotNull Control control) {
        // Delegates to TextSupport.install, which works on any Control, not only Text.
        TextSupport.install(control);
    }

    /**
     * Selects the whole text of a field that is about to get the focus, so typing replaces it.
     */
    public static void prepareFocus(@NotNull Text widget) {
        // Call this before the field takes the focus; selectAll marks the field's current text at
        // that moment.
        widget.selectAll();
    }
}
