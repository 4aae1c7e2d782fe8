/*
 * Combines a LimitedTextField with a menu button through TextOptionsPage. Several getters are
 * aliases that return the same handler or its controls. As a MenuItemFactory it builds actions
 * that insert text into that field.
 */
package talvatra;

import com.miratra.app.gui.PopupMenuHandler;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Single-line text input with a button that opens a menu, e.g. of variables to insert.
 */
public final class MenuButtonField extends TextOptionsPage implements MenuItemFactory {

    public MenuButtonField(String label, @NotNull String buttonText, @NotNull Composite parent) {
        super(new LimitedTextField(label, false, parent), buttonText, parent);
    }

    /**
     * The text input, a LimitedTextField.
     */
    @NotNull
    public TextInput getEditor() {
        return getHandler();
    }

    @NotNull
    public TextInput getControl() {
        return getHandler();
    }

    /**
     * getLabel returns the handler's getControl, while the input widget itself comes from
     * getFieldControl.
     */
    public Control getLabel() {
        return getHandler().getControl();
    }

    public Control getFieldControl() {
        return getHandler().getEditorControl();
    }

    @NotNull
    public Button getButtonControl() {
        return getButton();
    }

    /**
     * The text, or null while the input is empty.
     */
    @Nullable
    public String getValueOrNull() {
        return getHandler().getValue();
    }

    @NotNull
    public String getText() {
        // Never null: an empty input gives the empty string, where getValueOrNull gives null.
        return getHandler().getValueOrEmpty();
    }

    public void addMnemonics(@NotNull MnemonicBuilder mnemonics) {
        // Registers the field's mnemonics with the builder through the base class.
        attachTo(mnemonics);
    }

    /**
     * The menu the button opens.
     */
    public void setMenuContent(@NotNull PopupMenuHandler content) {
        setMenuProvider(content);
    }

    /**
     * A menu item, shown with the label, that inserts the text at the caret of the input, replacing
     * any selected text.
     */
    @Override
    @NotNull
    public Action2 create(@NotNull final String label, @NotNull final String text) {
        // The cast relies on getHandler returning the LimitedTextField the constructor passed to
        // the base class.
        final Action2 action = new Action2() {
            @Override
            protected void perform() {
                ((LimitedTextField)getHandler()).getTextWidget().insert(text);
            }
        };
        // The label is set here because the anonymous Action2 is built with the no-argument
        // constructor.
        action.setLabel(label);
        return action;
    }
}
