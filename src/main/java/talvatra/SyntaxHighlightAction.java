/*
 * Opens a SyntaxHighlightDialog seeded with the pane's syntax name, and on OK a
 * SyntaxHighlightCallback writes the dialog's choice back to the pane. It is enabled only while
 * the static SyntaxTextEditor.syntaxHighlighting flag is set.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SyntaxHighlightAction extends Action2 {

    final DiffPane pane;
    private final DialogDisplayer settings;

    public SyntaxHighlightAction(@NotNull final DiffPane pane, @NotNull DialogDisplayer settings) {
        this.pane = pane;
        this.settings = settings;
    }

    @Override
    protected boolean checkEnabled() {
        // The static flag is read on each check, so its value at check time decides.
        return SyntaxTextEditor.syntaxHighlighting;
    }

    @Override
    protected void execute() {
        String syntaxName = this.pane.getSyntaxName();
        SyntaxHighlightDialog dialog = new SyntaxHighlightDialog(syntaxName, this.settings);
        dialog.show(new SyntaxHighlightCallback(this, dialog));
    }
}
