package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Adapts a PanelDescriptor to the wizard; the descriptor's description becomes the page title
 * while its title goes to the base constructor.
 */
final class PageWrapper extends WizardPage {
    private final PanelDescriptor page;

    public PageWrapper(@NotNull PanelDescriptor page, @NotNull Settings settings) {
        super(page.getTitle(), settings);
        this.page = page;
    }

    public String getTitle() {
        return page.getDescription();
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        ((Settings) getSettings()).setActiveDialog(getWizardDialog());

        // The active dialog is set only while the panel is built and is cleared in finally even if
        // createPanel throws.
        Control result;
        try {
            result = page.createPanel(parent);
        } finally {
            ((Settings) getSettings()).setActiveDialog((EditorRunner) null);
        }

        return result;
    }

    public Control getHelpControl() {
        Control helpControl = page.getHelpControl();
        // Falls back to the base help control when the descriptor returns null.
        return helpControl != null ? helpControl : super.getHelpControl();
    }

    public void next() {
        ((Settings) getSettings()).addPage(this);
    }

    public void previous() {
        ((Settings) getSettings()).removePage(this);
    }
}
