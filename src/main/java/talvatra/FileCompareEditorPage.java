/*
 * Edits one FileCompareSettings on a dialog page: a file pattern plus a radio choice among default
 * compare, an external two-file command, and a single-file pattern command, each command with its
 * own CommandEditor. createContent builds the widgets and grid, registers validation and attaches
 * inputs to the dialog state. applyValue loads settings into the widgets, and fetchValue writes
 * them back and passes the result to a callback only on success. initialize checks the selected
 * command's arguments against the variables allowed for that mode. editorChanged keeps the command
 * editors enabled only for the selected radio.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

final class FileCompareEditorPage extends ValuePicker implements EditorValueListener, EditorHandler {
  /**
   * The left and right file variables, kept in this order by the linked set; the external command
   * must use both, and they appear in its hint label.
   */
  private static final Set compareVariables = CollectionUtils.newLinkedSet(FileCompareSettings.leftFileVariable, new LabeledOption[] { FileCompareSettings.rightFileVariable});
  /**
   * The pattern command must use only the single file variable.
   */
  private static final Set patternVariables = Collections.singleton(FileCompareSettings.fileVariable);

  private Control fileVariablesLabel;
  private Control patternVariablesLabel;
  private LimitedTextField patternField;
  private ButtonBinding defaultRadio;
  private ButtonBinding externalRadio;
  private ButtonBinding patternRadio;
  private CommandEditor externalCommandEditor;
  private CommandEditor patternCommandEditor;

  public FileCompareEditorPage(final String title, final String checkLabel, final DialogDisplayer parentDialogDisplayer) {
    // The null check on the displayer runs only after super has received it.
    super(title, "Define the file pattern (e.g. *.png) and select the compare command which should be used to compare files matching the file pattern.", checkLabel, parentDialogDisplayer);
    if (parentDialogDisplayer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
  }

  @Override
  public void edit(final Editor editor) throws AppException {
    if (editor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Only the pattern field is checked here, and it fails when getValue yields null; the radios
    // pass, and the command fields are checked by their CommandEditor.
    if (editor == patternField && patternField.getValue() == null) {
      throw new AppException(FileCompareMessages.getInvalidPatternMessage());
    }
  }

  @Override
  protected void initialize() throws AppException {
    // super.initialize runs first, and default mode skips every command check. A
    // ProxyConfigException is turned into an AppException that keeps only its message text.
    super.initialize();
    try {
      if (externalRadio.isSelected()) {
        // External mode allows six variables, more than the two it requires, so arguments using
        // leftTitle pass while any other name fails.
        final Set variables = new HashSet();
        variables.add(FileCompareSettings.leftFileVariable);
        variables.add(FileCompareSettings.rightFileVariable);
        variables.add(FileCompareSettings.leftEncodingVariable);
        variables.add(FileCompareSettings.leftTitleVariable);
        variables.add(FileCompareSettings.rightEncodingVariable);
        variables.add(FileCompareSettings.rightTitleVariable);
        final List parameters = externalCommandEditor.parseParameters();
        externalCommandEditor.checkSupportedVariables(parameters, variables, null);
      } else if (patternRadio.isSelected()) {
        final List parameters = patternCommandEditor.parseParameters();
        patternCommandEditor.checkSupportedVariables(parameters, Collections.singleton(FileCompareSettings.fileVariable), null);
      }
    } catch (ProxyConfigException e) {
      throw new AppException(e.getMessageText());
    }
  }

  @Override
  protected void populate() {
    patternField.setFocus();
  }

  /**
   * Sets the pattern and selects the radio matching the stored mode. External and pattern modes
   * read the same ExternalCommand from the settings. The inactive command editor gets its default
   * arguments with a null command: the file variable for the pattern editor, or the left and right
   * file texts joined by a space for the external editor. In default mode neither editor is
   * changed. Enabled states are then recomputed.
   */
  protected void applySettings(final FileCompareSettings compare) {
    if (compare == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    patternField.setText(compare.getFilePattern());
    if (compare.isDefaultCompare()) {
      defaultRadio.select();
    } else if (compare.isExternalCompare()) {
      externalRadio.select();
      externalCommandEditor.applyCommand(compare.getExternalCompare());
      patternCommandEditor.setCommandAndArguments(null, FileCompareSettings.fileVariable.getLocalizedText());
    } else {
      patternRadio.select();
      patternCommandEditor.applyCommand(compare.getExternalCompare());
      externalCommandEditor.setCommandAndArguments(null, FileCompareSettings.leftFileVariable.getLocalizedText() +
              ' ' + FileCompareSettings.rightFileVariable.getLocalizedText());
    }
    updateEnabledStates();
  }

  /**
   * A null argument gets fresh settings. The pattern and mode are written to the object before
   * resolveCommand runs, so on failure the object is already partly updated. The error is then
   * shown through the displayer and the callback is not called. resolveCommand gets an empty
   * variable map, so only the command path is checked, not any variable values.
   */
  protected void collectSettings(FileCompareSettings compare, final ValueCallback actor) {
    if (compare == null) {
      compare = new FileCompareSettings();
    }
    compare.setFilePattern(patternField.getText());
    try {
      if (defaultRadio.isSelected()) {
        compare.setDefaultCompare();
      } else if (externalRadio.isSelected()) {
        compare.setExternalCompare();
        externalCommandEditor.resolveCommand(compare.getExternalCompare(), CollectionUtils.converterOf(Collections.emptyMap()));
      } else {
        // Neither of the first two radios is selected, so the pattern radio is asserted as the
        // remaining choice.
        Log2.assertTrue(patternRadio.isSelected());
        compare.setFilePatternCompare();
        patternCommandEditor.resolveCommand(compare.getExternalCompare(), CollectionUtils.converterOf(Collections.emptyMap()));
      }
    } catch (ProxyConfigException e) {
      ErrorReporter.report(e, getDisplayer());
      return;
    }
    actor.consume(compare);
  }

  @Override
  public void editorChanged(final Editor arg) {
    if (arg == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Only radio changes affect enabled states; other editors are ignored here.
    if (arg == defaultRadio || arg == externalRadio || arg == patternRadio) {
      updateEnabledStates();
    }
  }

  @Override
  protected Control createContent(final Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final Composite content = WidgetFactory.createCompositeWithOutline(parent);
    // createPatternRow assigns patternField, which registerInputs and attachTo rely on later in
    // this method.
    final FormBuilder patternContent = createPatternRow(content);
    fileVariablesLabel = LabelFactory.createLabel(Messages.getMustUseVariableMessage(compareVariables), SwtThreads.getHandler().getHintStyle(), content);
    patternVariablesLabel = LabelFactory.createLabel(Messages.getMustUseVariableMessage(patternVariables), SwtThreads.getHandler().getHintStyle(), content);
    final ButtonStyler buttonStyler = new ButtonStyler();
    defaultRadio = new ButtonBinding(FileCompareMessages.getDefaultCompareLabel(), buttonStyler, content);
    externalRadio = new ButtonBinding(FileCompareMessages.getExternalCompareLabel(), buttonStyler, content);
    patternRadio = new ButtonBinding(FileCompareMessages.getPatternCompareLabel(), buttonStyler, content);
    externalCommandEditor = new CommandEditor(compareVariables, Messages.getCommandLabel(), getDisplayer(), content);
    // Fills the default arguments with the required left and right file variables.
    externalCommandEditor.updateArgumentsField();
    // null entries become separators in the variables menu
    final List variables = new ArrayList();
    variables.add(FileCompareSettings.leftFileVariable);
    variables.add(FileCompareSettings.rightFileVariable);
    variables.add(null);
    variables.add(FileCompareSettings.leftEncodingVariable);
    variables.add(FileCompareSettings.leftTitleVariable);
    variables.add(null);
    variables.add(FileCompareSettings.rightEncodingVariable);
    variables.add(FileCompareSettings.rightTitleVariable);
    // The menu order is the left and right files, a separator, the left encoding and title, a
    // separator, then the right encoding and title.
    externalCommandEditor.setAvailableVariables(variables);
    patternCommandEditor = new CommandEditor(patternVariables, Messages.getCommandLabel(), getDisplayer(), content);
    // The pattern editor offers only the file variable; updateArgumentsField uses the required
    // set, not this list.
    patternCommandEditor.setAvailableVariables(Collections.singleton(FileCompareSettings.fileVariable));
    patternCommandEditor.updateArgumentsField();
    defaultRadio.addListener(this);
    externalRadio.addListener(this);
    patternRadio.addListener(this);
    // Computes the initial enabled states from the current radio selection.
    updateEnabledStates();
    // Submits the pattern field, the radios and both command editors' fields for validation.
    registerInputs(getHandler());
    patternField.attachTo(dialogState);
    defaultRadio.attachTo(dialogState);
    externalRadio.attachTo(dialogState);
    // Each input is attached to the inherited dialogState; the command editors register their two
    // fields through setFromValues.
    externalCommandEditor.setFromValues(dialogState);
    patternRadio.attachTo(dialogState);
    patternCommandEditor.setFromValues(dialogState);
    // The grid has six columns (indent 0, pref 1, gap 2, fill 3, gap 4, pref 5); its 19 rows use
    // even indices for content and odd ones for gaps. Tracing the adds: pattern row 0, default
    // radio 2, large gap 3, external radio 4, its command 6, its arguments 8, its hint 10, large
    // gap 11, pattern radio 12, its command 14, its arguments 16, its hint 18. Each editor sits at
    // column 1 with its button at column 5, and each hint spans columns 3 to 5.
    final FormBuilder b = FormBuilder.create(content);
    b.addIndentColumn();
    b.addPrefColumn();
    b.addGapColumn();
    b.addFillColumn();
    b.addGapColumn();
    b.addPrefColumn();
    b.addPrefRow();
    b.addGapRow();
    b.addPrefRow();
    b.addLargeGapRow();
    b.addPrefRow();
    b.addGapRow();
    b.addPrefRow();
    b.addGapRow();
    b.addPrefRow();
    b.addGapRow();
    b.addPrefRow();
    b.addLargeGapRow();
    b.addPrefRow();
    b.addGapRow();
    b.addPrefRow();
    b.addGapRow();
    b.addPrefRow();
    b.addGapRow();
    b.addPrefRow();
    b.addSpanned(patternContent, 0, 0, 1, 6);
    b.addSpanned(defaultRadio, 2, 0, 1, 6);
    b.addSpanned(externalRadio, 4, 0, 1, 6);
    b.add(externalCommandEditor.getCommandField().getEditor(), 6, 1);
    b.add(externalCommandEditor.getCommandField().getButton(), 6, 5);
    b.add(externalCommandEditor.getArgumentsField().getEditor(), 8, 1);
    b.add(externalCommandEditor.getArgumentsField().getButton(), 8, 5);
    b.addSpanned(fileVariablesLabel, 10, 3, 1, 3);
    b.addSpanned(patternRadio, 12, 0, 1, 6);
    b.add(patternCommandEditor.getCommandField().getEditor(), 14, 1);
    b.add(patternCommandEditor.getCommandField().getButton(), 14, 5);
    b.add(patternCommandEditor.getArgumentsField().getEditor(), 16, 1);
    b.add(patternCommandEditor.getArgumentsField().getButton(), 16, 5);
    b.addSpanned(patternVariablesLabel, 18, 3, 1, 3);
    return content;
  }

  /**
   * A nested three-column grid puts the pattern field at row 0, column 0 and the wrapping wildcard
   * hint at row 2, column 2. The hint's width is 300 scaled by the parent's DPI factor. The caller
   * spans this builder across the whole top row.
   */
  private FormBuilder createPatternRow(final Composite parent) {
    patternField = LimitedTextField.createSingleLine(FileCompareMessages.getFilePatternLabel(), parent);
    final FormBuilder builder = new FormBuilder(parent);
    builder.addPrefColumn();
    builder.addGapColumn();
    builder.addFillColumn();
    builder.addPrefRow();
    builder.addGapRow();
    builder.addPrefRow();
    builder.add(patternField, 0, 0);
    builder.add(LabelFactory.createWrappingLabel(Messages.getWildcardHint(), SwtThreads.getHandler().getHintStyle(), 300 * SwtUtils.getDpiFactorOf(parent), parent), 2, 2);
    return builder;
  }

  private void registerInputs(final EditorRunner runner) {
    runner.submit(patternField, this);
    runner.submit(defaultRadio, this);
    runner.submit(externalRadio, this);
    runner.submit(patternRadio, this);
    externalCommandEditor.registerValidation(runner);
    patternCommandEditor.registerValidation(runner);
  }

  /**
   * Each command editor and its hint label are enabled only while their own radio is selected, so
   * default mode disables both.
   */
  private void updateEnabledStates() {
    final boolean isExternalCompare = externalRadio.isSelected();
    externalCommandEditor.setEnabled(isExternalCompare);
    fileVariablesLabel.setEnabled(isExternalCompare);
    final boolean isFilePatternCompare = patternRadio.isSelected();
    patternCommandEditor.setEnabled(isFilePatternCompare);
    patternVariablesLabel.setEnabled(isFilePatternCompare);
  }

  @Override
  protected void fetchValue(final Object value, final ValueCallback actor) {
    collectSettings((FileCompareSettings)value, actor);
  }

  @Override
  protected void applyValue(final Object settings) {
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    applySettings((FileCompareSettings)settings);
  }
}
