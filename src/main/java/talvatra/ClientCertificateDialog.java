/*
 * Asks for a .p12 client certificate file and its passphrase, checks that the passphrase opens the
 * file, and only then closes with an SslClientCertificate built for the realm. The file and
 * passphrase editors are submitted to the dialog's EditorRunner with this object as EditorHandler,
 * so edit() validates them. performOk then loads the file and records the file and passphrase. If
 * the user asked to store the passphrase, the dialog closes only inside the callback of
 * runWithPassword.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

public final class ClientCertificateDialog extends ValidatedDialog implements EditorHandler {
  private final PasswordPrompt certificateHandler;
  private final String realm;
  private final File certificateFile;
  private final FileMonitorBackend authenticationCallback;
  private FileChooserField fileField;
  private PlaceholderTextField passphraseField;
  private CheckBoxField storePassphraseCheckbox;
  /**
   * Set by a successful performOk and read back by getPath, and by createContents when this
   * instance is opened again.
   */
  private SslClientCertificate loadedCertificate;
  private String certificatePath;

  public ClientCertificateDialog(@NotNull String host, String realm, File certificateFile, String certificatePath,
                                 PasswordPrompt certificateHandler, @NotNull FileMonitorBackend authenticationCallback, @NotNull DialogDisplayer displayer) {
    super(268437616,
        "Select the client certificate for " + realm,
        "Select the client certificate file for authenticating to " + host + ".",
        displayer);

    this.certificateFile = certificateFile;
    this.authenticationCallback = authenticationCallback;
    this.realm = realm;
    this.certificateHandler = certificateHandler;
    this.certificatePath = certificatePath;
    setTitle(host + " Client Certificate");
    getOkAction().setLabel("Login");
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent) {
    Composite contentComposite = WidgetFactory.createCompositeWithOutline(parent);

    String title = "Select Client Certificate";
    fileField = FileChooserField.create("Certificate",
        FileChooser.create(
            new NameValuePair("Certificate Files", "*.p12"),
            new FileReadableValidator(title), title),
        getDisplayer(), contentComposite);
    fileField.setFile(certificateFile);

    passphraseField = new PlaceholderTextField("Passphrase", contentComposite);

    storePassphraseCheckbox = new CheckBoxField("Store passphrase", contentComposite);

    EditorRunner runner = getHandler();
    runner.submit(fileField.getEditor(), this);
    runner.submit(passphraseField, this);

    fileField.register(dialogState);
    passphraseField.register(dialogState);
    storePassphraseCheckbox.register(dialogState);

    FormBuilder fb = FormBuilder.of(contentComposite);
    fb.addColumn();
    fb.addColumnGap();
    fb.addFillColumn();
    fb.addColumnGap();
    fb.addColumn();
    fb.addRow();
    fb.addRowGap();
    fb.addRow();
    fb.addRowGap();
    fb.addRow();
    fb.add(fileField.getEditor(), 0, 0);
    fb.add(fileField.getBrowseButton(), 0, 4);
    fb.add(passphraseField, 2, 0, 1, 3);
    fb.add(storePassphraseCheckbox, 4, 2, 1, 3);
    return contentComposite;
  }

  @Override
  protected void createContents(@NotNull Shell shell) {
    super.createContents(shell);

    // Nothing to restore unless an earlier performOk on this instance loaded a certificate; in
    // that case the file, passphrase state and store checkbox are refilled from it.
    if (loadedCertificate == null) {
      return;
    }

    fileField.setFile(loadedCertificate.getFile());

    MasterPasswordPolicy pc = loadedCertificate.getPassphrase();
    FileStatusUtils.applyStatus(passphraseField, pc);
    storePassphraseCheckbox.setSelected(pc.isEnabled());
  }

  @Override
  public void edit(@NotNull Editor editor) throws AppException {
    // Rejects a missing file and anything that is not a regular file, such as a directory; the
    // passphrase editor accepts any value.
    if (editor == fileField.getEditor()) {
      File file = fileField.getFile();
      if (file == null) {
        throw new AppException();
      }
      if (!file.isFile()) {
        throw new AppException();
      }
    } else if (editor == passphraseField) {
    }
  }

  @Override
  protected void focusFirstControl() {
    // Focus goes to the passphrase when a file is already filled in, e.g. from certificateFile.
    if (fileField.isEmpty()) {
      fileField.setFocus();
    } else {
      passphraseField.setFocus();
    }
  }

  @Override
  protected void onOpened() {
    super.onOpened();

    if (certificatePath != null) {
      showMessage(certificatePath, false);
    }
  }

  @Override
  protected void performOk() {
    File file = Log2.requireNonNull(fileField.getFile());
    // Checked again at OK time, since the file can change on disk after the field was validated.
    if (!file.isFile()) {
      showMessage("The specified certificate is no file.", true);
      return;
    }

    String passphrase = passphraseField.getTrimmedValue();
    // Any IOException from loading is reported as a wrong passphrase, and the method returns so
    // the dialog stays open with focus on the passphrase field.
    try {
      CertificateLoader.load(file, passphrase);
    } catch (IOException e) {
      passphraseField.setFocus();
      Dialogs.showDialog(getTitle(), "Certificate password does not match.", "Please enter the correct password to decrypt the certificate.", false, getDisplayer());
      return;
    }

    loadedCertificate = SslClientCertificate.createWith(realm, authenticationCallback);
    loadedCertificate.setFile(file);

    MasterPasswordPolicy pc = loadedCertificate.getPassphrase();
    pc.setPassword(passphrase);

    // Without the store option the dialog closes right away, with the passphrase already set on
    // the policy.
    if (!storePassphraseCheckbox.isSelected()) {
      super.performOk();
      return;
    }

    pc.runWithPassword(certificateHandler, new SimpleCallback() {
      @Override
      public void run() {
        // ClientCertificateDialog.super reaches the superclass performOk from inside the anonymous
        // class; a plain performOk() here would call this override again and reload the file.
        ClientCertificateDialog.super.performOk();
      }
    });
  }

  @NotNull
  public SslClientCertificate getPath() {
    // Null until performOk has loaded a certificate.
    SslClientCertificate certificate = loadedCertificate;
    return certificate;
  }
}
