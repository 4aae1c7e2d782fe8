/*
 * Dialog that asks for two repository locations with revisions, diff options and an output file,
 * and yields a PatchSettings and that file once OK is pressed. createContent builds a Basic tab
 * with the LocationSelectionPanel and a file chooser, and an Advanced tab with the
 * PatchOptionsPanel. Validation and mnemonics are wired only after that, because they need the
 * controls the tabs create. On OK, performOk reads both panels into a ComparisonSpec and a
 * PatchSettings, saves the diff options, and stores the chosen file in the provider's
 * PatchUrlsSettings, which also supplies the history and the initial output file.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class CreatePatchDialog2 extends ActionDialog implements EditorHandler {
  private final LocationSelectionPanel locationPanel;
  private final PatchOptionsPanel optionsPanel;
  private final AbstractEntry source;
  private final AbstractEntry target;
  private final @NotNull PatchSettingsProvider settings;
  /**
   * Created in createBasicTab, so it is null until createContent has run; edit, bindValidation and
   * performOk all rely on it.
   */
  private FileChooserField patchPanel;

  /**
   * Both this field and patchFile stay null until performOk runs; getResult and getPatchFile
   * return these stored values.
   */
  private PatchSettings result;
  private File patchFile;

  public CreatePatchDialog2(final AbstractEntry source,
                            final AbstractEntry target,
                            final @NotNull ActionContext context,
                            final @NotNull PatchSettingsProvider settings,
                            final CheckableProvider checkable,
                            final SvnFieldContext fieldContext,
                            final ChooserContext chooserContext,
                            final DialogDisplayer displayer) {
    super("Create patch file between different file/repository locations or commits", "Select the two different file/repository locations or commits and select the file where the patch should be stored.", context, displayer);

    this.source = source;
    this.target = target;
    this.settings = settings;
    locationPanel = new LocationSelectionPanel(fieldContext, chooserContext, displayer);
    optionsPanel = new PatchOptionsPanel(checkable, settings);
    getMessagePanel().setText(DiffLabels.getBetweenUrlsText());
  }

  @Override
  public void edit(final @NotNull Editor editor) throws AppException {
    // bindValidation submits only the patch file editor to this handler, and the assertion checks
    // that.
    Log2.assertTrue(editor == patchPanel.getEditor());
    CreatePatchDialog.validateFile(patchPanel);
  }

  @Override
  protected void onSelectionChanged(final boolean selected) {
    locationPanel.refreshFields(selected);
    // Clears both revision fields only when selected is true, but resets the advanced options
    // every time: ignore ancestry off, saved diff options reloaded, depth set to infinity.
    optionsPanel.reset();
  }

  @Override
  protected @NotNull Control createContent(final @NotNull Composite composite) {
    final TabFolder folder = WidgetFactory.createTabFolder(composite);
    createBasicTab(WidgetFactory.addTab(folder, "Basic"));
    optionsPanel.createControl(WidgetFactory.addTab(folder, "Advanced"));

    // Must follow both tab builders, because the validators attach to the revision fields,
    // selectors and file editor those builders create.
    bindValidation(getHandler());

    // Each tab gets its own MnemonicBuilder, so keys are assigned and applied once for the Basic
    // tab and once for the Advanced tab.
    MnemonicBuilder mnemonics = MnemonicBuilder.create();
    locationPanel.loadSettings(mnemonics);
    patchPanel.setValue(mnemonics);
    mnemonics.apply();

    MnemonicBuilder advancedMnemonics = MnemonicBuilder.create();
    optionsPanel.loadSettings(advancedMnemonics);
    advancedMnemonics.apply();

    return folder;
  }

  @Override
  protected void performOk() {
    // buildSpec also records the from/to pair in the history. The ignore-ancestry check box
    // becomes the spec's force flag, and the depth comes from the Advanced tab.
    result = new PatchSettings(locationPanel.buildSpec(optionsPanel.isOptionsValid(), optionsPanel.getDepth()), optionsPanel.getDiffOptions());
    patchFile = patchPanel.getFile();
    // release writes the diff options back to settings. The chosen file is then stored in the
    // PatchUrlsSettings, so createBasicTab prefills it the next time.
    optionsPanel.release();
    getController().setOutputFile(patchFile);
    super.performOk();
  }

  public PatchSettings getResult() {
    return result;
  }

  public File getPatchFile() {
    return patchFile;
  }

  private void createBasicTab(final Composite composite) {
    final Composite panel = WidgetFactory.createCompositeWithOutline(composite);
    ControlGroupList group = new ControlGroupList();

    final Control control = locationPanel.createControl(group, panel);
    // restricted is false here, so both selectors get both flags set whatever the entry types are.
    locationPanel.setLocations(source, target, false, settings.getPatchSettings());
    patchPanel = CreatePatchDialog.createFileChooser(getDisplayer(), panel);

    // A file stored by an earlier OK prefills the chooser; when there is none, the field keeps its
    // initial state.
    final File file = getController().getOutputFile();
    if (file != null) {
      patchPanel.setFile(file);
    }

    FormBuilder layout = FormBuilder.of(panel);
    layout.fill(0, group);

    layout.beginSection();
    layout.newRow();
    layout.beginSection();
    layout.endSection();

    layout.nextColumn();
    layout.spacer();
    layout.nextColumn();

    layout.add(control, 0, 0, 1, 5);

    layout.add(patchPanel.getEditor(), 2, 0);
    layout.add(patchPanel.getBrowseButton(), 2, 4);
  }

  private void bindValidation(final EditorRunner runner) {
    locationPanel.addValidators(runner);
    runner.submit(patchPanel.getEditor(), this);
  }

  private @NotNull PatchUrlsSettings getController() {
    // The provider's PatchUrlsSettings must be non-null here. Both the read and the write of the
    // output file go through this method.
    return Log2.requireNonNull(settings.getPatchSettings());
  }
}
