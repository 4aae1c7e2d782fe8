/*
 * Dialog asking for a client certificate file, its passphrase and whether to store the password.
 * Field values are copied into certFile, passphrase and storePassword only in performOk. So
 * getPath and getPassphrase give the chosen values only after the dialog has closed with OK.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ClientCertDialog extends ValidatedDialog {
    FileChooserField certChooser;
    private PlaceholderTextField passphraseField;
    private CheckBoxField storePasswordBox;
    private File certFile;
    private boolean storePassword;
    private String passphrase;

    public ClientCertDialog(@NotNull String realm, @NotNull DialogDisplayer delegate) {
        super(2160, "Select Client Certificate", "A client certificate is required to access '" + realm + "'.", delegate);

        this.setTitle("Client Certificate");
    }

    @Override
    protected @NotNull Control createContent(@NotNull Composite parent) {
        Composite result = WidgetFactory.createCompositeWithOutline(parent);
        // The chooser checks readability on its own, and the validator bound below also rejects
        // anything that is not a regular file.
        this.certChooser = FileChooserField.create("Certificate", FileChooser.create(null, new FileReadableValidator(this.getTitle()), this.getTitle()), this.getDisplayer(), result);
        Button browseButton = this.certChooser.getBrowseButton();
        // ClientCertFileValidator reads certChooser through this dialog, so the field must be
        // assigned before validation runs.
        this.getHandler().bindValidator(this.certChooser.getControl(), new ClientCertFileValidator(this));
        this.passphraseField = new PlaceholderTextField("Passphrase", result);
        this.storePasswordBox = new CheckBoxField("Store password", result);
        // Both fields are bound to the dialog's shared dialogState.
        this.certChooser.setValue(this.dialogState);
        this.storePasswordBox.setValue(this.dialogState);

        FormBuilder form = FormBuilder.of(result);
        form.startRow();
        form.endRow();

        form.spacer();
        form.endRow();

        form.startRow();
        form.addControl(this.certChooser.getControl(), form.fieldColumn(), 0);
        form.addControl(browseButton, form.buttonColumn(), form.buttonSpan());
        form.finishRow();

        form.addControl(this.passphraseField, form.fieldColumn(), 0);
        form.finishRow();

        // The store-password choice is read in performOk but never exposed by any getter.
        form.addControl(this.storePasswordBox, form.fieldColumn(), 2);

        return result;
    }

    @Override
    protected void performOk() {
        // Copied before delegating to super.performOk, the only place these fields are set.
        this.certFile = this.certChooser.getSelectedFile();
        this.passphrase = this.passphraseField.getTrimmedValue();
        this.storePassword = this.storePasswordBox.isSelected();

        super.performOk();
    }

    /**
     * Holds null until performOk has run.
     */
    public @NotNull File getPath() {
        File result = this.certFile;

        return result;
    }

    public String getPassphrase() {
        return this.passphrase;
    }
}
