/*
 * Shows a dialog that asks the user to accept or reject a server certificate, listing its server,
 * issuer, subject and fingerprints. createContents puts an icon-and-text panel and the three
 * labeled fields into a details form, then places that form above a two-button bar. The untrusted
 * flag picks both the icon and which button is the default.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WrappedLabel;
import com.miratra.app.gui.WidgetFactory;

final class CertificateTrustDialog extends BaseDialog {
  private final String issuer;
  private final String subject;
  private final boolean untrusted;
  private final String serverUrl;
  private final CertificateInfo fingerprints;

  public CertificateTrustDialog(String issuer, String subject, boolean untrusted, @NotNull String serverUrl, @NotNull CertificateInfo fingerprints, @NotNull DialogDisplayer displayer) {
    super(2160, displayer);
    this.issuer = issuer;
    this.subject = subject;
    this.untrusted = untrusted;
    this.serverUrl = serverUrl;
    this.fingerprints = fingerprints;
    setTitle("SSL Authentication");
  }

  @Override
  protected void createContents(@NotNull Shell shell) {
    Composite panel = WidgetFactory.createCompositeWithOutline(shell);
    Composite detailsPanel = createCertificateDetails(panel);
    Control buttonBar = createButtonBar(panel);
    DialogWithLayout.layoutButtonRow(detailsPanel, buttonBar, panel);
  }

  private Control createButtonBar(Composite parent) {
    ButtonBar buttonBar = new ButtonBar(parent);
    Button accept = buttonBar.addAction(new DialogOptionAction(this, "Accept", 2),
        ButtonRole.AFFIRMATION);
    Button reject = buttonBar.addAction(new DialogOptionAction(this, "Reject", -1),
        ButtonRole.CANCEL);

    MnemonicBuilder builder = MnemonicBuilder.create();
    builder.addButton(accept);
    builder.addButton(reject);
    builder.apply();

    // For an untrusted certificate Reject becomes the default button, otherwise Accept.
    setDefaultButton(untrusted ? reject : accept);
    return buttonBar.buildStandardBar();
  }

  private Composite createCertificateDetails(Composite parent) {
    Composite panel = WidgetFactory.createCompositeWithOutline(parent);

    LabeledTextField urlField = LabeledTextField.create("Server", panel);
    urlField.setText(serverUrl.toString());

    LabeledTextField md5Field = LabeledTextField.create("MD5 fingerprint", panel);
    md5Field.setText(fingerprints.getMd5Fingerprint());

    LabeledTextField shaField = LabeledTextField.create("SHA fingerprint", panel);
    shaField.setText(fingerprints.getShaFingerprint());

    // The grid has three columns (fixed, gap, fill) and seven rows, where rows 1, 3 and 5 are
    // gaps. The add calls take row first, then column, so the fingerprint panel spans all three
    // columns of row 0 and the URL, MD5 and SHA fields sit in rows 2, 4 and 6.
    FormBuilder fb = FormBuilder.of(panel);
    fb.addColumn();
    fb.addColumnGap();
    fb.addFillColumn();
    fb.addRow();
    fb.addRowGap();
    fb.addRow();
    fb.addRowGap();
    fb.addRow();
    fb.addRowGap();
    fb.addRow();

    fb.add(urlField, 2, 0);
    fb.add(md5Field, 4, 0);
    fb.add(shaField, 6, 0);
    fb.add(createFingerprintPanel(panel), 0, 0, 1, 3);
    return panel;
  }

  private Composite createFingerprintPanel(Composite parent) {
    Composite panel = WidgetFactory.createCompositeWithOutline(parent);
    // Warning icon when the certificate is untrusted, question icon otherwise.
    Control messageControl = (untrusted ? AbstractMessageDialog.WARNING : AbstractMessageDialog.QUESTION).createIconControl(panel);
    // Wrap width scales with the display factor, e.g. a factor of 2 allows 1000 before the issuer
    // and subject text wraps.
    int maxWidth = 500 * SwtUtils.getDpiFactorOf(panel);

    Control issuerBox = WrappedLabel.create(issuer, SwtThreads.getHandler().getPrimary(), maxWidth, panel);
    Control subjectBox = WrappedLabel.create(subject, SwtThreads.getHandler().getSecondary(), maxWidth, panel);

    FormBuilder fb = FormBuilder.of(panel);
    fb.addColumn();
    fb.addWideColumnGap();
    fb.addFillColumn();
    fb.addRow();
    fb.addRowGap();
    fb.addFillRow();
    // The icon occupies column 0 across all three rows, while the issuer and subject go in column
    // 2, at row 0 and row 2.
    fb.add(messageControl, 0, 0, 3, 1, true, true, false, true);
    fb.add(issuerBox, 0, 2);
    fb.add(subjectBox, 2, 2);
    return panel;
  }
}
