/*
 * An action that opens a SyntaxHighlightDialog preset with the panel's title. On OK it stores the
 * chosen syntax name as the new title.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the user choose the syntax highlighting of the annotate panel; the panel keeps the syntax
 * name as its title.
 */
public final class PanelActionHandler extends Action2 {

    /**
     * The panel whose title both preselects the dialog and receives the result.
     */
    private final AnnotatePanel panel;
    private final DialogDisplayer settings;

    public PanelActionHandler(@NotNull AnnotatePanel panel, @NotNull DialogDisplayer settings) {
        this.panel = panel;
        this.settings = settings;
    }

    @Override
    protected boolean checkEnabled() {
        // Enabled only while highlighting is switched on globally.
        return SyntaxTextEditor.syntaxHighlighting;
    }

    @Override
    protected void execute() {
        // The current name, possibly null, preselects the dialog entry.
        final SyntaxHighlightDialog dialog = new SyntaxHighlightDialog(this.panel.getTitle(), this.settings);
        dialog.show(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                // Runs only when the dialog is affirmed, so cancelling keeps the old title.
                PanelActionHandler.this.panel.setTitle(dialog.syntaxName);
            }
        });
    }
}
