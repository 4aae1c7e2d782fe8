/*
 * Thin wrapper over a RegexEditorPage. create builds the page under the given parent with the
 * label and the tab choice. Every accessor passes straight through to that page: the input, the
 * options button, the text and the mnemonic registration all come from it.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Single-line input for a regular expression with an options button that inserts expression
 * snippets at the caret.
 */
final class ExpressionField {
    private final RegexEditorPage page;

    private ExpressionField(@NotNull RegexEditorPage page) {
        this.page = page;
    }

    @NotNull
    public static ExpressionField create(String label, boolean withTab, @NotNull Composite parent) {
        // The constructor is private, so create is the only way to obtain an instance.
        return new ExpressionField(RegexEditorPage.create(label, withTab, parent));
    }

    /**
     * The input the expression is typed into.
     */
    @NotNull
    public TextInput getControl() {
        return page.getHandler();
    }

    @NotNull
    public Button getButton() {
        return page.getButton();
    }

    /**
     * The expression, or null while the input is empty.
     */
    @Nullable
    public String getValue() {
        return page.getInputText();
    }

    public void setValue(@Nullable String expression) {
        // A null expression is passed straight to the page.
        page.setText(expression);
    }

    /**
     * Registers the label and the options button for mnemonics.
     */
    public void attachTo(@NotNull MnemonicBuilder builder) {
        page.attachTo(builder);
    }
}
