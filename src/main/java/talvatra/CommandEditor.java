/*
 * Pairs a command-path field with an arguments field and checks both for one external tool. The
 * constructor builds the fields, and registerValidation submits their editors to a runner that
 * calls edit for each one. Callers then run parseParameters and checkSupportedVariables or
 * checkRequiredVariables on the parsed list; failures surface as ProxyConfigException tied to the
 * offending editor. resolveCommand checks that the command resolves to an executable before
 * writing both texts into an ExternalCommand. The required-variable set from the constructor
 * drives edit and updateArgumentsField, while availableVariables, set later, feeds the completion
 * provider and the variables menu.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

public final class CommandEditor implements EditorHandler {
  private final FileChooserField commandField;
  final MenuButtonField argumentsField;
  /**
   * Variables that must appear in the arguments text; the caller's set is stored and iterated
   * directly, in its own order.
   */
  private final Set selectedVariables;
  /**
   * Stays null until setAvailableVariables runs; VariableCompletionProvider reads it at each
   * completion and offers nothing while it is null.
   */
  Collection availableVariables;

  /**
   * Only on Windows is an extra filter added for .exe and .bat files; elsewhere a null filter is
   * passed.
   */
  public static FileChooser createExecutableFileChooser() {
    NameValuePair additionalFilter = null;
    if (SystemInfo.isWindows()) {
      additionalFilter = new NameValuePair("Executables (*.exe, *.bat)", "*.exe;*.bat");
    }
    return FileChooser.create(additionalFilter, null, DialogMessages.getSelectFileTitle());
  }

  public CommandEditor(final Set selectedVariables, final String commandLabel, final DialogDisplayer parentDisplayer, final Composite composite) {
    if (selectedVariables == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (commandLabel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (parentDisplayer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    this.selectedVariables = selectedVariables;
    commandField = FileChooserField.create(commandLabel, createExecutableFileChooser(), parentDisplayer, composite);
    ((LimitedTextField)commandField.getEditor()).setVisibleLength(20);
    argumentsField = new MenuButtonField(Messages.getArgumentsLabel(), "Variables", composite);
    // Completion triggers at length 2 on the arguments text widget; the provider reads
    // availableVariables on each call, so binding before setAvailableVariables is allowed.
    new VariableCompletionProvider(this, 2).bindText(((LimitedTextField)argumentsField.getEditor()).getTextWidget());
  }

  @Override
  public void edit(final Editor editor) throws AppException {
    if (editor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The editor is matched by identity; any editor other than these two passes without a check.
    if (editor == commandField.getEditor()) {
      if (commandField.isEmpty()) {
        throw new AppException(Messages.getSelectCommandHint());
      }
    } else if (editor == argumentsField.getEditor()) {
      // With no required variables, nothing is checked. Otherwise an absent value fails with a
      // message carrying the required count, and each variable's localized text must occur
      // somewhere in the arguments; this is a plain substring test, and the first miss fails with
      // a message naming every required variable.
      if (selectedVariables.size() > 0) {
        final String arguments = argumentsField.getValueOrNull();
        if (arguments == null) {
          throw new AppException(Messages.getRequiredArgumentsMessage(selectedVariables.size()));
        }
        for (final Iterator iter = selectedVariables.iterator(); iter.hasNext();) {
          final LabeledOption variable = (LabeledOption)iter.next();
          if (!arguments.contains(variable.getLocalizedText())) {
            throw new AppException(Messages.getRequiredVariablesMessage(selectedVariables));
          }
        }
      }
    }
  }

  /**
   * Every parsed parameter that does not equal a raw value of a supported variable counts as
   * unsupported, and only the first is reported. For parameters [a, b] and supported values {a}, b
   * remains and is quoted in the message. The recovery text lists the labels and uses "variables
   * are" when there is more than one, adding the tool name when parentalName is non-null.
   */
  public void checkSupportedVariables(final List parameters, final Set supportedVariables, final String parentalName) throws ProxyConfigException {
    if (parameters == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (supportedVariables == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // The parameters are copied so removeAll leaves the caller's list unchanged.
    final List unsupportedParameters = new ArrayList<Object>(parameters);
    final Set supportedValues = new HashSet(supportedVariables.size());
    LabeledOption.collectValues(supportedVariables, false, supportedValues);
    unsupportedParameters.removeAll(supportedValues);
    if (unsupportedParameters.isEmpty()) {
      return;
    }
    final StringBuilder invalidMessage = new StringBuilder();
    invalidMessage.append("Parameters contain unsupported variable ");
    // The cast assumes the parsed parameters are strings.
    invalidMessage.append(CommandParser.quote((String)unsupportedParameters.get(0)));
    invalidMessage.append('.');
    final List supportedVariableLabels = new ArrayList();
    // The values are collected again with true, so the hint lists the variables' labels rather
    // than their raw values.
    LabeledOption.collectValues(supportedVariables, true, supportedVariableLabels);
    final StringBuilder recoverMessage = new StringBuilder();
    recoverMessage.append("Following ");
    if (supportedVariableLabels.size() > 1) {
      recoverMessage.append("variables are");
    } else {
      recoverMessage.append("variable is");
    }
    recoverMessage.append(" supported");
    if (parentalName != null) {
      recoverMessage.append(" for a '");
      recoverMessage.append(parentalName);
      recoverMessage.append("'-tool");
    }
    recoverMessage.append(": ");
    StringUtils.appendAll(supportedVariableLabels, recoverMessage);
    recoverMessage.append('.');
    // The error is attached to the arguments editor, even though it is built from the parsed
    // parameters.
    throw new ProxyConfigException(argumentsField.getEditor(), invalidMessage.toString(), recoverMessage.toString());
  }

  public FileChooserField getCommandField() {
    return commandField;
  }

  public MenuButtonField getArgumentsField() {
    return argumentsField;
  }

  public void setEnabled(final boolean enabled) {
    commandField.setEnabled(enabled);
    argumentsField.setEnabled(enabled);
  }

  public void applyCommand(final ExternalCommand command) {
    commandField.setText(command.getCommand());
    argumentsField.setText(command.getParameters());
  }

  public void setFromValues(final MnemonicBuilder values) {
    commandField.addMnemonics(values);
    argumentsField.addMnemonics(values);
  }

  /**
   * An empty command is reported before the argument syntax is checked, and a parse error's own
   * message becomes the recovery hint.
   */
  public List parseParameters() throws ProxyConfigException {
    if (commandField.isEmpty()) {
      throw new ProxyConfigException(commandField.getEditor(), Messages.getEmptyCommandMessage(), Messages.getSelectCommandHint());
    }
    final String parametersDefinition = argumentsField.getText();
    List parameters;
    try {
      parameters = CommandParser.parse(parametersDefinition);
    } catch (ParseException e) {
      throw new ProxyConfigException(argumentsField.getEditor(), "Parameters definition is invalid.", e.getMessage());
    }
    if (parameters == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return parameters;
  }

  /**
   * removeAll returns true as soon as one parameter equals one of the variables' values, so this
   * check needs at least one of them, not all. Neither argument is null-checked.
   */
  public void checkRequiredVariables(final Collection variables, final List parameters) throws ProxyConfigException {
    final Set posVariables = new HashSet(variables.size());
    LabeledOption.collectValues(variables, false, posVariables);
    final List v = new ArrayList<Object>(parameters);
    if (!v.removeAll(posVariables)) {
      throw new ProxyConfigException(argumentsField.getEditor(), Messages.getMissingArgumentMessage(), Messages.getOneOfVariablesMessage(variables));
    }
  }

  /**
   * A temporary ExternalCommand holding only the file path is expanded through the converter, and
   * the first element of the resulting command line is tested as the executable. The target
   * command is written only after every check passes, so it is left untouched on any failure. It
   * receives the field's text, not the resolved file path.
   */
  public void resolveCommand(final ExternalCommand command, final Converter converter) throws ProxyConfigException {
    if (converter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    final File file = commandField.getFile();
    if (file == null) {
      throw new ProxyConfigException(commandField.getEditor(), Messages.getEmptyCommandMessage(), Messages.getSelectCommandHint());
    }

    ExternalCommand newExternalCompare = new ExternalCommand();
    try {
      newExternalCompare.setCommand(file.getPath());
      final String[] commandLine = newExternalCompare.buildCommandLine(converter);
      final File commandFile = new File(commandLine[0]);
      if (!isExecutable(commandFile)) {
        throw new ProxyConfigException(commandField.getEditor(), Messages.getCommandNotFileMessage(), Messages.getAddArgumentsHint());
      }
    } catch (IOException io) {
      throw new ProxyConfigException(commandField.getEditor(), Messages.getCommandNotFileMessage(), io.getMessage());
    }
    command.setCommand(commandField.getText());
    command.setParameters(argumentsField.getValueOrNull());
  }

  /**
   * Both editors are submitted with this object as handler, so edit is called for each of them.
   */
  public void registerValidation(final EditorRunner runner) {
    runner.submit(commandField.getEditor(), this);
    runner.submit(argumentsField.getEditor(), this);
  }

  /**
   * The collection is kept as given, including null entries, which VariableListContent turns into
   * menu separators.
   */
  public void setAvailableVariables(final Collection availableVariables) {
    this.availableVariables = availableVariables;
    argumentsField.setMenuContent(new VariableListContent(this, availableVariables));
  }

  public void setCommandAndArguments(final String command, final String argument) {
    commandField.setText(command);
    argumentsField.setText(argument);
  }

  /**
   * Joins the localized texts of the required variables with single spaces and replaces the
   * arguments text. Two variables with texts A and B give "A B", and an empty set gives an empty
   * string.
   */
  public void updateArgumentsField() {
    final StringBuilder sb = new StringBuilder();
    for (final Iterator iter = selectedVariables.iterator(); iter.hasNext();) {
      final LabeledOption variable = (LabeledOption)iter.next();
      if (sb.length() > 0) {
        sb.append(" ");
      }
      sb.append(variable.getLocalizedText());
    }
    ((LimitedTextField)argumentsField.getEditor()).setText(sb.toString());
  }

  /**
   * An absolute path counts when it is a regular file; on macOS, a directory whose name ends in
   * .app also counts. A relative path is joined to each PATH entry in order, skipping entries that
   * are not directories. The first entry where the path exists decides the result, so a same-named
   * directory earlier on PATH gives false without later entries being checked. A missing PATH
   * gives false.
   */
  private boolean isExecutable(final File file) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (file.isAbsolute()) {
      if (file.isFile()) {
        return true;
      }
      return SystemInfo.isMac() && file.getName().endsWith(".app") && file.isDirectory();
    }
    final String path = System.getenv("PATH");
    if (path == null) {
      return false;
    }
    final List dirs = StringUtils.split(path, File.pathSeparator, false);
    for (final Iterator iter = dirs.iterator(); iter.hasNext();) {
      final String dir = (String)iter.next();
      final File d = new File(dir);
      if (!d.isDirectory()) {
        continue;
      }
      final File f = new File(d, file.getPath());
      if (f.exists()) {
        return f.isFile();
      }
    }
    return false;
  }
}
