/*
 * Builds and drives a form with a user name field, a password field and a save-password checkbox.
 * createControl must run first, since it creates the three fields that every other method reads.
 * edit validates the user name when that field changes, and acceptVisitor registers this panel as
 * the handler for it. restoreCredentials fills the form from a stored name and a
 * MasterPasswordPolicy, while provideCredentials pushes the password back into a policy before
 * running a callback. The enabled flag and an optional dependency control decide whether the name
 * and password count at all.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

public final class CredentialsPanel implements EditorHandler {
    private final String label;
    private final PasswordDialogs settings;
    /**
     * Optional controlling input. When it is present and its findSelectedButton check fails, the
     * name and password are treated as absent.
     */
    private BooleanInput dependencyPanel;
    private LimitedTextField userNameField;
    private PlaceholderTextField valueField;
    private CheckBoxField saveCheckBox;
    private boolean enabled;
    /**
     * Password text as it stood right after restoreCredentials, trimmed. Later typing does not
     * update it.
     */
    private String enteredValue;

    public CredentialsPanel(String label, DialogDisplayer dialogDisplayer) {
        if (dialogDisplayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.enabled = true;
            this.label = label;
            this.settings = PasswordDialogs.create(dialogDisplayer);
        }
    }

    @Override
    public void edit(Editor editor) throws AppException {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (editor == this.userNameField) {
                final String userName = this.getUserName();
                // A null name means the panel is inactive and passes. Only an active but empty
                // name fails: "" throws, while null does not.
                if (userName != null && userName.length() == 0) {
                    throw new AppException("Please enter the user name.");
                }
            }

        }
    }

    public String getUserName() {
        // Returns the typed name only when the panel is enabled and either no dependency exists or
        // its selected-button check passes. Otherwise it returns null, which edit treats as
        // nothing to validate.
        return this.enabled && (this.dependencyPanel == null || this.dependencyPanel.findSelectedButton()) ? this.userNameField.getText() : null;
    }

    public Control createControl(ControlGroupList groups, Composite parent) {
        Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        this.createFields(panel);
        FormBuilder form = FormBuilder.create(panel);
        form.setColumnGroup(0, groups);
        form.addLabelColumn();
        form.addFieldColumn();
        form.addRow();
        form.addGap();
        form.addRow();
        form.addGap();
        form.addRow();
        form.add(this.userNameField, 0, 0);
        form.add(this.valueField, 2, 0);
        form.add(this.saveCheckBox, 4, 2);
        return panel;
    }

    private void createFields(Composite panel) {
        this.userNameField = LimitedTextField.createSingleLine(ResourceStrings.getUserNameLabel(), panel);
        this.valueField = new PlaceholderTextField(ResourceStrings.getPasswordLabel(), panel);
        this.saveCheckBox = new CheckBoxField(CredentialsStrings.getSavePasswordLabel(), panel);
        this.userNameField.setVisibleLength(12);
        this.valueField.setWidth(12);
    }

    public void applyStyle(MnemonicBuilder mnemonics) {
        if (this.dependencyPanel != null) {
            this.dependencyPanel.applyStyle(mnemonics);
        }

        this.userNameField.setValue(mnemonics);
        this.valueField.setValue(mnemonics);
        this.saveCheckBox.setValue(mnemonics);
    }

    public void acceptVisitor(EditorRunner runner) {
        runner.submit(this.userNameField, this);
        if (this.dependencyPanel != null) {
            runner.submit(this.dependencyPanel, this);
        }

    }

    public void provideCredentials(MasterPasswordPolicy policy, SimpleCallback callback) {
        if (this.enabled && (this.dependencyPanel == null || this.dependencyPanel.findSelectedButton())) {
            policy.setPassword(FileStatusUtils.getStatusText(this.valueField));
            // Without saving, the callback runs at once. With saving, the policy runs it through
            // the password dialogs created in the constructor.
            if (!this.saveCheckBox.isSelected()) {
                callback.run();
            } else {
                policy.runWithPassword(this.settings, callback);
            }
        } else {
            // On an inactive panel the policy password is set to null and the callback still runs,
            // so callers get their continuation in both branches.
            policy.setPassword((String) null);
            callback.run();
        }

    }

    public void restoreCredentials(String userName, MasterPasswordPolicy policy) {
        if (policy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.userNameField.setValue(userName);
            FileStatusUtils.applyStatus(this.valueField, policy);
            this.enteredValue = this.valueField.getTrimmedValue();
            this.saveCheckBox.setSelected(policy.isEnabled());
        }
    }

    public void focusFirstEmpty() {
        if (this.userNameField.getValue() == null) {
            this.userNameField.requestFocus();
        } else {
            this.valueField.requestFocus();
        }

    }

    public String getEnteredValue() {
        return this.enteredValue;
    }
}
