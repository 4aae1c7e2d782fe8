/*
 * Adapts a PanelDescriptor to a wizard page. The superclass receives the descriptor's title, while
 * getTitle returns the descriptor's description. Next and previous are forwarded to the owning
 * ChangeSetView as item selection and deselection.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PageWrapper extends WizardPage {
    private final PanelDescriptor page;

    public PageWrapper(@NotNull PanelDescriptor page, @NotNull ChangeSetView settings) {
        super(page.getTitle(), settings);
        this.page = page;
    }

    public String getTitle() {
        return page.getDescription();
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        ((ChangeSetView) getDialog()).setState(getWizardDialog());

        // The dialog state holds the wizard dialog only while the panel is built; finally resets
        // it to null even when createPanel throws.
        Control result;
        try {
            result = page.createPanel(parent);
        } finally {
            ((ChangeSetView) getDialog()).setState((EditorRunner) null);
        }

        return result;
    }

    public Control getHelpControl() {
        Control helpControl = page.getHelpControl();
        // Falls back to the superclass help control when the descriptor supplies none.
        return helpControl != null ? helpControl : super.getHelpControl();
    }

    public void next() {
        ((ChangeSetView) getDialog()).onItemSelected(this);
    }

    public void previous() {
        ((ChangeSetView) getDialog()).onItemDeselected(this);
    }
}
