/*
 * Builds SWT controls for a DocumentModel's settings and copies values between those controls and
 * the model. Each part is built into a two-column grid. Mnemonics must be set first, because
 * addGeneralPage and createOption read them at build time. loadSettings and resetSettings test one
 * control of each part for null, which skips any part that was not built.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits the compare settings of a {@link DocumentModel}: a General part with the text view options
 * and a Compare part with what a comparison ignores. The controls are built by
 * {@link #addGeneralPage(Composite)} and {@link #setCompareContent(Composite)}; settings are
 * loaded and stored only for the parts that were built.
 */
public abstract class DocumentSettingsPanel {
    /**
     * Upper limit of the tab size spinner; the lower limit is 1.
     */
    private static final int MAX_TAB_SIZE = 16;

    /**
     * Options as check boxes; otherwise as toggle buttons.
     */
    private final boolean checkboxes;
    @Nullable
    private MnemonicBuilder generalMnemonics;
    @Nullable
    private MnemonicBuilder compareMnemonics;

    /**
     * These fields stay null until their part is built, and the null checks in loadSettings and
     * resetSettings depend on that.
     */
    private Spinner tabSizeSpinner;
    private Button showLineNumbersButton;
    private Button syncScrollingButton;
    private Button ignoreWhitespaceButton;
    private Button ignoreCaseButton;

    protected DocumentSettingsPanel(boolean checkboxes) {
        this.checkboxes = checkboxes;
    }

    /**
     * The mnemonics of the General part; set before the part is built.
     */
    public void setFilter(@NotNull MnemonicBuilder mnemonics) {
        this.generalMnemonics = mnemonics;
    }

    /**
     * The mnemonics of the Compare part; set before the part is built.
     */
    public void addFilter(@NotNull MnemonicBuilder mnemonics) {
        this.compareMnemonics = mnemonics;
    }

    public void addGeneralPage(@NotNull Composite parent) {
        parent.setLayout(new GridLayout(2, false));

        // The label and the spinner share one row of the two-column grid, while each option below
        // spans both columns.
        final Label tabSizeLabel = new Label(parent, SWT.NONE);
        tabSizeLabel.setText("Tab size:");
        tabSizeSpinner = new Spinner(parent, SWT.BORDER);
        // SWT moves a selection that lies outside the spinner's limits to the nearest limit, so a
        // stored tab size of 20 is shown as 16.
        tabSizeSpinner.setMinimum(1);
        tabSizeSpinner.setMaximum(MAX_TAB_SIZE);
        if (generalMnemonics != null) {
            generalMnemonics.addLabel(tabSizeLabel);
        }

        showLineNumbersButton = createOption(parent, "Show line numbers", generalMnemonics);
        syncScrollingButton = createOption(parent, "Synchronize scrolling", generalMnemonics);
    }

    public void setCompareContent(@NotNull Composite parent) {
        parent.setLayout(new GridLayout(2, false));
        ignoreWhitespaceButton = createOption(parent, "Ignore whitespace", compareMnemonics);
        ignoreCaseButton = createOption(parent, "Ignore case", compareMnemonics);
    }

    /**
     * Shows the values of the settings in the controls.
     */
    protected void loadSettings(@NotNull DocumentModel settings) {
        final TextComponentViewSettings viewSettings = settings.getTextComponentViewSettings();
        // The spinner stands for the whole General part because all three of its controls are
        // created together; the whitespace button does the same for the Compare part.
        if (tabSizeSpinner != null) {
            tabSizeSpinner.setSelection(viewSettings.getTabSize());
            showLineNumbersButton.setSelection(viewSettings.isShowLineNumbers());
            syncScrollingButton.setSelection(settings.getScrollProperty().getValue());
        }
        if (ignoreWhitespaceButton != null) {
            ignoreWhitespaceButton.setSelection(settings.getIgnoreWhitespace().getValue());
            ignoreCaseButton.setSelection(settings.getIgnoreCase().getValue());
        }
    }

    /**
     * Sets the settings to the values of the controls.
     */
    protected void resetSettings(@NotNull DocumentModel settings) {
        // Copies in the opposite direction from loadSettings, from the controls into the settings.
        // The scroll flag is set on the model itself and the other two values on its view
        // settings.
        final TextComponentViewSettings viewSettings = settings.getTextComponentViewSettings();
        if (tabSizeSpinner != null) {
            viewSettings.setTabSize(tabSizeSpinner.getSelection());
            viewSettings.setShowLineNumbers(showLineNumbersButton.getSelection());
            settings.getScrollProperty().setValue(syncScrollingButton.getSelection());
        }
        if (ignoreWhitespaceButton != null) {
            settings.getIgnoreWhitespace().setValue(ignoreWhitespaceButton.getSelection());
            settings.getIgnoreCase().setValue(ignoreCaseButton.getSelection());
        }
    }

    @NotNull
    private Button createOption(@NotNull Composite parent, @NotNull String text, @Nullable MnemonicBuilder mnemonics) {
        // Each option fills both columns of its row; with a null mnemonics builder the button is
        // simply left unregistered.
        final Button button = new Button(parent, checkboxes ? SWT.CHECK : SWT.TOGGLE);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        if (mnemonics != null) {
            mnemonics.addButton(button);
        }
        return button;
    }
}
