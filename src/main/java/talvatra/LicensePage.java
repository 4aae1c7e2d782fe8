/*
 * Wizard page where the user ticks the licence agreement and chooses between the free time-limited
 * Professional edition and a registered edition backed by a licence file. createControl builds the
 * widgets, registers this page as change listener and validator for each editor, and lays them
 * out. onShow preloads a licence file known to LicenseSource, and updateControls enables the
 * choices from the agreement state. runAction then either starts a licence request in the embedded
 * task page or hands the chosen file to LicenseSource, passing along the wizard's continuation
 * Runnable.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class LicensePage extends WizardPage implements EditorValueListener, EditorHandler {
  private final LicenseSource licenseSource;
  private final AppInfo appInfo;
  private final HttpProxySettings proxySettings;
  private final AuthenticationPrompt authenticationPrompt;
  private final DialogDisplayer repositoryContext;
  
  /**
   * Shows the progress of the licence request started in runAction; its controls are created at
   * the end of createControl.
   */
  private final TaskPage taskPage;
  
  private ButtonBinding foundationOption;
  private ButtonBinding professionalOption;
  private FileChooserField licenseFileChooser;
  /**
   * Agreement checkbox. It stays null until createControl runs, which is why edit checks it before
   * comparing.
   */
  private CheckBoxField licenseFileField;
  private Control trialNoticeLabel;
  private Control registeredNoticeLabel;
  final String title3;
  /**
   * Combined with the agreement checkbox in updateControls. It starts true, and while it is false
   * the whole edition choice stays disabled.
   */
  boolean licenseAccepted = true;
  
  public LicensePage(String pTitle, @NotNull LicenseSource licenseSource, @NotNull AppInfo appInfo, @NotNull HttpProxySettings proxySettings,
                     @NotNull AuthenticationPrompt authenticationPrompt, @NotNull TagBranchLayoutPage context, @NotNull final Callbacks fileTask, @NotNull final DialogDisplayer repositoryContext) {
    super(LicenseWizardStrings.getProgramEditionTitle(), context);
    
    this.title3 = pTitle;
    this.licenseSource = licenseSource;
    this.appInfo = appInfo;
    this.proxySettings = proxySettings;
    this.authenticationPrompt = authenticationPrompt;
    this.repositoryContext = repositoryContext;
    
    taskPage = new FilterToggleHandler(this, getWizard(), false, false, fileTask);
  }

  @Override
  public void editorChanged(@NotNull Editor f) {
    // Enablement is re-evaluated on every change, so the file chooser follows the radio selection
    // before any chooser-specific handling.
    updateControls();
    
    if (f == professionalOption) {
      if (licenseFileChooser.hasValue()) {
        licenseFileChooser.refresh();
      }
    }
  }

  @Override
  public void edit(@NotNull Editor f) throws AppException {
    // Validation hook. A missing licence file fails with the purchase hint, and an unticked
    // agreement checkbox fails with a message-less AppException. The two edition options reach
    // neither branch and always pass.
    if (f == licenseFileChooser.getEditor()) {
      if (licenseFileChooser.getValue() == null) {
        throw new AppException(LicenseTexts2.getPurchaseFileHint());
      }
    }
    else if (licenseFileField != null && f == licenseFileField) {
      if (!licenseFileField.isSelected()) {
        throw new AppException();
      }
    }
  }

  @Override
  public String getTitle() {
    return LicenseWizardStrings.getEditionChoiceText();
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite composite = WidgetFactory.createCompositeWithOutline(parent);

    // The agreement checkbox and the link to the licence text get their own FormBuilder row, which
    // is later placed into the main grid as a single cell.
    licenseFileField = new CheckBoxField(LicenseTexts.agreementPrefix(), composite);
    this.licenseFileField.addListener(new RefreshListener5(this));
    
    final FormBuilder licenseFileFormBuilder = new FormBuilder(composite);
    licenseFileFormBuilder.addRow();
    licenseFileFormBuilder.add(licenseFileField.getEditorControl(), 0, licenseFileFormBuilder.nextIndex(), false, true, false, true);
    licenseFileFormBuilder.add(WidgetFactory.createLink(LicenseTexts.licenseLinkHtml(), new OpenLinkListener(this), composite), 0, licenseFileFormBuilder.nextIndex(), false, true, false, true);

    final ButtonStyler styler = new ButtonStyler();
    
    foundationOption = new ButtonBinding(LicenseWizardStrings.getFreeEditionLabel(), styler, composite);
    professionalOption = new ButtonBinding(LicenseWizardStrings.getRegisteredEditionLabel(), styler, composite);
    licenseFileChooser = FileChooserField.create(LicenseWizardStrings.getLicenseFileLabel(), FileChooser.create(null, null, null), repositoryContext, composite);
    
    // The wrap width of both notice labels scales with the display's DPI factor, for example 500 ×
    // 2 = 1000 at a factor of 2.
    final int preferredWidth = 500 * SwtUtils.getDpiFactorOf(composite);
    trialNoticeLabel = LabelFactory.createWrapped(LicenseWizardStrings.getTrialNotice(), SwtThreads.getHandler().getDisplay(), preferredWidth, composite);
    registeredNoticeLabel = LabelFactory.createWrapped(LicenseWizardStrings.getRegisteredNotice(), SwtThreads.getHandler().getDisplay(), preferredWidth, composite);
    
    foundationOption.setChangeListener(this);
    professionalOption.setChangeListener(this);
    
    // The free edition is the default selection; onShow switches to the registered edition when a
    // licence file is already known.
    foundationOption.select();

    // This call must come after all four editors exist, because register passes each of them to
    // the wizard dialog.
    register(getWizardDialog());
    
    // Access keys for all four editors are collected in one builder and applied in a single step.
    final MnemonicBuilder mnemonicBuilder = MnemonicBuilder.create();
    foundationOption.register(mnemonicBuilder);
    professionalOption.register(mnemonicBuilder);
    licenseFileChooser.register(mnemonicBuilder);
    licenseFileField.register(mnemonicBuilder);
    mnemonicBuilder.apply();
    
    // In the main grid, the agreement row and each edition option span six columns from column 0.
    // Each notice is indented to column 1 across five columns, and the file editor sits in column
    // 1 with its browse button further along the row.
    final FormBuilder formBuilder = FormBuilder.create(composite);
    formBuilder.beginSection();
    formBuilder.nextIndex();
    formBuilder.indent();
    formBuilder.endSection();
    formBuilder.indent();
    
    formBuilder.nextIndex();
    formBuilder.add(licenseFileFormBuilder, formBuilder.addRow(), 0, 1, 6);
    formBuilder.newLine();
    
    formBuilder.add(foundationOption.getControl(), formBuilder.addRow(), 0, 1, 6);
    formBuilder.endRow();
    formBuilder.add(trialNoticeLabel, formBuilder.addRow(), 1, 1, 5);
    formBuilder.newLine();
    
    formBuilder.add(professionalOption.getControl(), formBuilder.addRow(), 0, 1, 6);
    formBuilder.endRow();
    formBuilder.add(registeredNoticeLabel, formBuilder.addRow(), 1, 1, 5);
    formBuilder.endRow();

    formBuilder.add(licenseFileChooser.getEditor(), formBuilder.addRow(), 1);
    formBuilder.add(licenseFileChooser.getBrowseButton(), formBuilder.labelColumn(), 5);
    formBuilder.newLine();

    // The licence request shows its progress in the task page, which needs the wizard's card panel.
    taskPage.createPageControl();
    return composite;
  }

  @Override
  public void onShow() {
    super.onShow();
    
    this.taskPage.refresh();
    
    // A licence file already known to LicenseSource ticks the agreement, fills the chooser and
    // selects the registered edition. updateControls runs last so that the enablement matches
    // either case.
    final File file = this.licenseSource.getFile();
    if (file != null) {
      this.licenseFileField.setSelected(true);
      this.licenseFileChooser.setValue(file);
      this.professionalOption.select();
    }
    
    updateControls();
  }

  @Override
  public Control getHelpControl() {
    // Once a file is chosen, help attaches to the file editor's control; otherwise the superclass
    // decides.
    if (this.licenseFileChooser.hasValue()) {
      return this.licenseFileChooser.getEditor().getEditorControl();
    }
    return super.getHelpControl();
  }

  @Override
  protected void runAction(@NotNull Runnable r) {
    // For the free edition, the wizard's stored data is cleared and a LicenseRequestTask runs in
    // the task page with the continuation r. For the registered edition, the chosen file goes to
    // LicenseSource together with the wizard's readiness flag, and the result comes back through
    // ByteResponseConsumer, which also receives r.
    if (foundationOption.isSelected()) {
      ((TagBranchLayoutPage) getWizard()).setData(null);

      taskPage.startTask("Requesting license", "Please wait a few moments.", 
          new LicenseRequestTask((TagBranchLayoutPage) getWizard(), this.appInfo, this.proxySettings, this.authenticationPrompt, r, this.repositoryContext));
    }
    else {
      final File licenseFile = Log2.requireNonNull(licenseFileChooser.getValue());

      licenseSource.process(licenseFile, licenseFileChooser.getEditor(), ((TagBranchLayoutPage) getWizard()).isReady(), this.repositoryContext, new ByteResponseConsumer(this, r));
    }
  }
  
  
  
  /**
   * Hands every editor to the runner along with this page, which as the EditorHandler validates
   * that editor in edit.
   */
  private void register(EditorRunner j) {
    j.submit(foundationOption, this);
    j.submit(professionalOption, this);
    j.submit(licenseFileChooser.getEditor(), this);
    j.submit(licenseFileField, this);
  }

  /**
   * Everything depends on b, which requires both licenseAccepted and a ticked agreement box. The
   * file chooser additionally needs the registered option, so with the box ticked and the free
   * edition selected, only the options and notices are enabled.
   */
  final void updateControls() {
    final boolean b = this.licenseAccepted && this.licenseFileField.isSelected();
    ButtonBinding.setEnabled(b, new ButtonBinding[] { foundationOption, professionalOption });
    licenseFileChooser.setEnabled(b && professionalOption.isSelected());
    trialNoticeLabel.setEnabled(b);
    registeredNoticeLabel.setEnabled(b);
  }
}
