/*
 * Builds the SWT settings page for refreshes and moves values between its widgets and a
 * RefreshSettings2. createControl must run before prepare, loadSettings or saveSettings, because
 * it creates all of the fields those methods use. The delay is shown in whole minutes while the
 * settings keep seconds, so the panel converts in both directions.
 */
package talvatra;

import com.miratra.app.gui.DescriptionLabel;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class RefreshSettingsPanel implements PageContent {
    /**
     * Wrap width passed to both description labels.
     */
    private final int labelWidth;
    private LimitedTextField delayInput;
    /**
     * Built on top of delayInput; it holds the minute value that loadSettings and saveSettings
     * read and write.
     */
    private SpinnerField minutesSpinner;
    private LimitedTextField identifierField;
    private CheckBoxField passwordCheckbox;

    public RefreshSettingsPanel(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    @Override
    public String getTitle() {
        return TransactionTexts.getTransactionsTitle();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite composite = WidgetFactory.createCompositeWithOutline(parent);
            Composite delayComposite = this.createDelayRow(composite);
            this.identifierField = LimitedTextField.createSingleLine(TransactionTexts.getProjectIdentifierLabel(), composite);
            this.passwordCheckbox = new CheckBoxField(TransactionTexts.getMasterPasswordPromptLabel(), composite);
            // Three columns (a column, a gap, and a fill column) and five rows with gaps between
            // them give indices 0 to 8 down. Content therefore goes at rows 0, 2, 4, 6 and 8, and
            // a span of 3 covers all three columns.
            FormBuilder layout = FormBuilder.create(composite);
            layout.addColumn();
            layout.addColumnGap();
            layout.addFillColumn();
            layout.addRow();
            layout.addSmallRowGap();
            layout.addRow();
            layout.addRowGap();
            layout.addRow();
            layout.addSmallRowGap();
            layout.addRow();
            layout.addRowGap();
            layout.addRow();
            layout.add(DescriptionLabel.create(TransactionTexts.getRefreshIntervalDescription(), SwtThreads.getHandler().getDescriptionStyle(), this.labelWidth, composite), 0, 0, 1, 3);
            layout.add(delayComposite, 2, 0, 1, 3);
            layout.add(DescriptionLabel.create(TransactionTexts.getProjectIdentifierDescription(), SwtThreads.getHandler().getDescriptionStyle(), this.labelWidth, composite), 4, 0, 1, 3);
            layout.add(this.identifierField, 6, 0);
            layout.add(this.passwordCheckbox, 8, 0, 1, 3);
            if (composite == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return composite;
            }
        }
    }

    @Override
    public void prepare(@NotNull MnemonicBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The delay row's mnemonic comes from delayInput, not from the spinner; all three
            // fields are null until createControl has run.
            this.delayInput.registerMnemonics(builder);
            this.identifierField.registerMnemonics(builder);
            this.passwordCheckbox.registerMnemonics(builder);
        }
    }

    public void loadSettings(RefreshSettings2 settings) {
        // Integer division drops leftover seconds: a stored 330 shows as 5 minutes, and saving
        // then writes back 300.
        int delayMins = settings.getRefreshDelaySecs() / 60;
        this.minutesSpinner.setValue(delayMins);
        this.identifierField.setValue(settings.getProjectIdentifier());
        this.passwordCheckbox.setSelected(settings.isAskForMasterPassword());
    }

    public void saveSettings(RefreshSettings2 settings) throws ProxyConfigException {
        // Minutes to seconds: a spinner value of 5 is saved as 300.
        settings.setRefreshDelaySecs(this.minutesSpinner.getValue() * 60);
        String projectId = this.identifierField.getValue();
        // Only null is rejected. The exception names the identifier field, and by then the delay
        // has already been written to the settings, while the identifier and the password flag
        // keep their old values.
        if (projectId == null) {
            throw new ProxyConfigException(this.identifierField, "Please enter a valid '" + TransactionTexts.getProjectIdentifierLabel() + "'");
        } else {
            settings.setProjectIdentifier(projectId);
            settings.setAskForMasterPassword(this.passwordCheckbox.isSelected());
        }
    }

    private Composite createDelayRow(Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        this.delayInput = LimitedTextField.createMultiLine(TransactionTexts.getRefreshIntervalLabel(), composite);
        // The spinner allows 1 to 180 minutes in release builds and also allows 0 otherwise.
        this.minutesSpinner = new SpinnerField(this.delayInput, Debug.isRelease() ? 1 : 0, 180);
        Label minutesLabel = WidgetFactory.createWrappedLabel(TransactionTexts.getMinutesUnit(), composite);
        FormBuilder layout = FormBuilder.create(this.delayInput.getControl().getParent());
        layout.addColumn();
        layout.addColumnGap();
        layout.addColumn();
        layout.addColumnGap();
        layout.addColumn();
        layout.addRow();
        layout.add(this.delayInput, 0, 0);
        // The minutes label goes in column index 4, the third real column after two gaps.
        layout.add(minutesLabel, 0, 4, false, true, false, false);
        return composite;
    }
}
