/*
 * Text input backed by an editable combo, so the text can be typed or picked from items. The
 * TextInput base trims the raw combo text of space, tab, CR and LF, and ComboTextChangeListener
 * reports edits once installListener runs through ensureInitialized. Item lists can be swapped
 * while the typed value and caret are kept, with the change notifier locked meanwhile.
 */
package talvatra;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComboTextInput extends TextInput {
    private final Combo combo;

    public ComboTextInput(String label, @NotNull Composite composite) {
        super(label, composite);
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        combo = createCombo(composite);
        setEditor(this, combo);
        // Calls SwtUtils.setComboWidthInChars, so 20 is a width in characters.
        setVisibleItemCount(20);
        // Space, tab, carriage return and newline are trimmed from the ends of the value.
        setTrimChars(" \t\r\n");
    }

    @Override
    public final void setValue(@Nullable String text) {
        TextWidgets.setText(text, combo);
    }

    @Override
    @Nullable
    protected String getRawValue() {
        // Untrimmed text; TextInput does the trimming.
        return combo.getText();
    }

    @NotNull
    public Combo getCombo() {
        Combo result = combo;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @Override
    @NotNull
    public Control getEditorControl() {
        Combo result = combo;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @Override
    protected void installListener() {
        // Runs once, from TextInput.ensureInitialized.
        combo.addModifyListener(new ComboTextChangeListener(this));
    }

    @Override
    public boolean isModified() {
        return true;
    }

    @Override
    protected void onEnabledChanged() {
        final boolean enabled = isEnabled();
        if (label != null) {
            label.setEnabled(enabled);
        }
        combo.setEnabled(enabled);
    }

    public List getItems() {
        return Arrays.asList(combo.getItems());
    }

    /**
     * Selects the first item equal to the argument; when none matches, the argument is written as
     * the combo text. Example: with items ["a", "b"], "b" selects index 1 and "c" sets the text
     * "c".
     */
    public void selectItem(@NotNull String lineSeparator) {
        if (lineSeparator == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final String[] items = combo.getItems();
        for (int i = 0, size = items.length; i < size; i++) {
            String item = items[i];
            if (Objects.equals(item, lineSeparator)) {
                combo.select(i);
                return;
            }
        }
        combo.setText(lineSeparator);
    }

    public void setVisibleItemCount(int widthInChars) {
        SwtUtils.setComboWidthInChars(widthInChars, combo);
    }

    /**
     * The caret is kept only when the combo has text or items; otherwise -1 means none. The
     * trimmed value is read before setItems because replacing the items may change the combo text.
     * With resetValueToFirstItem the first new item wins, so ["utf-8", "ascii"] gives "utf-8", and
     * an empty list falls back to the value read after setItems. The caret comes back as an empty
     * selection at the old offset.
     */
    public void setItemsPreservingValue(@NotNull List items, boolean resetValueToFirstItem) {
        if (items == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Locks the change notifier around the swap; the finally block unlocks it even when a step
        // throws.
        getChangeNotifier().lock();
        try {
            int caretPosition = combo.getText().length() > 0 || combo.getItemCount() > 0 ? combo.getCaretPosition() : -1;
            String text = getValue();
            combo.setItems((String[]) items.toArray(new String[items.size()]));
            if (resetValueToFirstItem) {
                text = items.size() > 0 ? (String) items.get(0) : getValue();
            }
            combo.setText(StringUtils.nullToEmpty(text));
            if (caretPosition >= 0) {
                combo.setSelection(new Point(caretPosition, caretPosition));
            }
        } finally {
            getChangeNotifier().unlock();
        }
    }

    /**
     * Puts the keyboard focus into the combo.
     */
    public void setInitialFocus() {
        requestFocus();
    }

    /**
     * Shows the hint as the combo's tooltip; null shows none.
     */
    public void setHint(@Nullable String hint) {
        combo.setToolTipText(hint);
    }

    /**
     * Appends to the end of the item list without changing the text.
     */
    public void addItem(@NotNull String item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        combo.add(item);
    }

    /**
     * Builds an editable combo and applies the TextWidgets defaults to it.
     */
    private Combo createCombo(Composite composite) {
        Combo combo = WidgetFactory.createEditableCombo(composite);
        Log.logError();
        TextWidgets.installDefaults((Control) combo);
        return combo;
    }

    @Override
    @NotNull
    public Control getControl2() {
        Combo result = getCombo();
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }
}
