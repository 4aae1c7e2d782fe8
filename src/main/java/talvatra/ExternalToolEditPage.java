/*
 * Dialog page for adding or editing one ExternalTool. createContent builds the fields and lays
 * them out on a grid. applyValue copies a tool into the fields, and fetchValue copies the fields
 * back into a tool, a new one when none is given, and hands it to a callback. edit checks the name
 * field, which registerValidation queues with this page as its handler. initialize checks which
 * variables the command may use. All fields are created in createContent, so applyTool, fetchTool
 * and both checks need it to have run first.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WrappedLabel;

final class ExternalToolEditPage extends ValuePicker implements EditorHandler {
  private final LinkedHashSet knownKeys;
  private LimitedTextField menuItemName;
  /**
   * Package-visible so ClearPatternAction can reset the shortcut.
   */
  ShortcutInput accelerator;
  private ChoiceGroup handles;
  private LimitedTextField filePatternField;
  private CheckBoxField useForOpenCheck;
  private CommandEditor commandEditor;

  public ExternalToolEditPage(final String subject, final String title,
      final LinkedHashSet knownKeys, @org.jetbrains.annotations.NotNull
      final DialogDisplayer displayer) {
    super(subject, "Define the file pattern (e.g. *.png,\u00a0*.jpg) and select the command which should be used when invoking Open on a file.",
      title, displayer);

    // Precondition: the key set must contain the file path, file URI and encoding keys.
    Log2.assertTrue(knownKeys.contains(ExternalTool.FILE_PATH_KEY));
    Log2.assertTrue(knownKeys.contains(ExternalTool.FILE_URI_KEY));
    Log2.assertTrue(knownKeys.contains(ExternalTool.ENCODING_KEY));
    this.knownKeys = knownKeys;
  }

  @Override
  public void edit(@org.jetbrains.annotations.NotNull
  final Editor editor) throws AppException {
    // Only the name field is checked here; a null name raises the name prompt as an AppException.
    if (editor == menuItemName && menuItemName.getValue() == null) {
      throw new AppException(ToolsMessages.getNamePrompt());
    }
  }

  @Override
  protected void initialize() throws AppException {
    super.initialize();

    try {
      // A tool usable by Open must reference the file path or file URI variable, and may use only
      // the path, URI and encoding keys. Other tools may use any key in knownKeys.
      if (useForOpenCheck.isSelected()) {
        final List filePathKeys = Arrays.asList(new LabeledOption[] {ExternalTool.FILE_PATH_KEY, ExternalTool.FILE_URI_KEY});
        final List commandParts = commandEditor.parseParameters();

        commandEditor.checkRequiredVariables(filePathKeys, commandParts);

        final Set supportedKeys = new HashSet();

        supportedKeys.add(ExternalTool.FILE_PATH_KEY);
        supportedKeys.add(ExternalTool.FILE_URI_KEY);
        supportedKeys.add(ExternalTool.ENCODING_KEY);
        commandEditor.checkSupportedVariables(commandParts, supportedKeys, null);
      } else {
        final List commandParts = commandEditor.parseParameters();

        commandEditor.checkSupportedVariables(commandParts, knownKeys, null);
      }
    } catch (ProxyConfigException ex) {
      throw new AppException(ex.getUserMessage());
    }
  }

  protected void applyTool(@org.jetbrains.annotations.NotNull
  final ExternalTool tool) {
    menuItemName.setValue(tool.getName());
    accelerator.setShortcut(tool.getKeystroke());
    useForOpenCheck.setSelected(tool.isUseForOpen());
    filePatternField.setValue(tool.getFilePattern());
    handles.setValue(tool.getForFilesNotDirectories());
    commandEditor.applyCommand(tool.getFileStarter());
  }

  @Override
  protected void populate() {
    menuItemName.requestFocus();
  }

  /**
   * A null tool means a new one is created, as in the add flow.
   */
  protected void fetchTool(ExternalTool tool, final ValueCallback consumer) {
    if (tool == null) {
      tool = new ExternalTool();
    }

    final boolean useForOpen = useForOpenCheck.isSelected();

    try {
      tool.setName(menuItemName.getValueOrEmpty());
      tool.setKeystroke(accelerator.getShortcut());

      final String filePattern = filePatternField.getValueOrEmpty();
      // An empty field falls back to "*", the same default setFilePattern uses for null.
      tool.setFilePattern((filePattern).length() > 0 ? filePattern : "*");
      // The Handles choice yields TRUE, FALSE or null, matching the Files, Directories and Both
      // options added in createContent.
      tool.setForFilesNotDirectories((Boolean) handles.getValue());

      tool.setUseForOpen(useForOpen);
      commandEditor.resolveCommand(tool.getFileStarter(),
        CollectionUtils.converterOf(Collections.emptyMap()));
    } catch (ProxyConfigException ex) {
      ErrorReporter.show(ex, getDisplayer());
      return;
    }

    consumer.consume(tool);
  }

  @Override
  protected Control createContent(@org.jetbrains.annotations.NotNull
  final Composite parent) {
    final Composite panel = WidgetFactory.createCompositeWithOutline(parent);

    menuItemName = LimitedTextField.createSingleLine("Menu Item Name", panel);
    accelerator = new ShortcutInput("Accelerator", panel);
    final Button button = ButtonFactory.create(new ClearPatternAction(this,
      "Clear"), panel);

    useForOpenCheck = new CheckBoxField("Can be used by the Open command", panel);
    filePatternField = LimitedTextField.createSingleLine(ToolsMessages.getPatternLabel(), panel);
    // Matches the "*" default that ExternalTool uses for an absent pattern.
    filePatternField.setValue("*");
    handles = ChoiceGroup.create("Handles", panel);
    handles.addOption("Files", Boolean.TRUE);
    handles.addOption("Directories", Boolean.FALSE);
    // null stands for Both, which ExternalTool.matches treats as accepting files and directories
    // alike.
    handles.addOption("Both", (Object) null);
    commandEditor = new CommandEditor(Collections.emptySet(), Messages.getCommandLabel(),
      getDisplayer(), panel);
    // New tools start with no command and the file path variable as arguments, the same default
    // ExternalTool.getFileStarter sets.
    commandEditor.setCommandAndArguments(null, ExternalTool.FILE_PATH_KEY.getLocalizedText());
    commandEditor.setAvailableVariables(knownKeys);
    registerValidation(getHandler());
    menuItemName.setValue(this.dialogState);
    accelerator.setValue(this.dialogState);
    this.dialogState.addButton(button);
    useForOpenCheck.setValue(this.dialogState);
    filePatternField.setValue(this.dialogState);
    handles.setValue(this.dialogState);
    commandEditor.setFromValues(this.dialogState);

    // Five columns: 0 and 4 are sized to their content, 2 fills the width, and 1 and 3 are narrow
    // gaps. Rows 0 to 14 alternate content (even) and gaps (odd), with wide gaps at rows 9 and 11
    // before the Handles and command rows.
    final FormBuilder form = FormBuilder.create(panel);

    // columns
    form.addPreferredColumn();
    form.addNarrowGapColumn();
    form.addFillColumn();
    form.addNarrowGapColumn();
    form.addPreferredColumn();
    // rows
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();
    form.addWideGapRow();
    form.addPreferredRow();
    form.addWideGapRow();
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();

    // Positions are row then column. The name spans columns 0 to 2 of row 0, and the accelerator
    // and Clear share row 2. The other rows either span three columns or put a field in column 0
    // and its browse button in column 4.
    form.addSpanning(menuItemName, 0, 0, 1, 3);
    form.add(accelerator, 2, 0);
    form.add(button, 2, 4);

    form.addSpanning(useForOpenCheck, 4, 2, 1, 3);
    form.addSpanning(filePatternField, 6, 0, 1, 3);
    form.addSpanning(WrappedLabel.create(Messages.getWildcardHint(),
      SwtThreads.getHandler().getHintStyle(), 400 * SwtUtils.getDpiFactorOf(panel), panel), 8, 2, 1, 3);
    form.addSpanning(handles, 10, 0, 1, 3);
    form.add(commandEditor.getCommandField().getFieldControl(), 12, 0);
    form.add(commandEditor.getCommandField().getButtonControl(), 12, 4);
    form.add(commandEditor.getArgumentsField().getFieldControl(), 14, 0);
    form.add(commandEditor.getArgumentsField().getButtonControl(), 14, 4);
    return panel;
  }

  /**
   * Queues the name field with this page as its handler, then adds the command editor's own checks
   * to the same queue.
   */
  private void registerValidation(final EditorRunner queue) {
    queue.submit(menuItemName, this);
    commandEditor.registerValidation(queue);
  }

  @Override
  protected void fetchValue(final Object value,
      final ValueCallback consumer) {
    fetchTool((ExternalTool) value, consumer);
  }

  @Override
  protected void applyValue(@org.jetbrains.annotations.NotNull
  final Object value) {
    applyTool((ExternalTool) value);
  }
}
