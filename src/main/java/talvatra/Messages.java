/*
 * Supplies the fixed labels, hints and error texts for command editing, and builds messages that
 * name variables. The variable messages switch between singular and plural by count.
 */
package talvatra;

import java.util.Collection;

public final class Messages {
  public static String getCommandLabel() {
    return "Command";
  }

  public static String getArgumentsLabel() {
    return "Arguments";
  }

  public static String getEmptyCommandMessage() {
    return "The Command input field must not be empty!";
  }

  public static String getSelectCommandHint() {
    return "Select the command which should be invoked.";
  }

  public static String getCommandNotFileMessage() {
    return "The specified command is no file.";
  }

  public static String getAddArgumentsHint() {
    return "Be sure to add arguments to the appropriate input field.";
  }

  /**
   * A count of 0 gives just "Specify the necessary arguments for the command." With 1 it adds ",
   * especially the required variable", and with 2 or more the word becomes "variables".
   */
  public static String getRequiredArgumentsMessage(final int requiredVariables) {
    final StringBuilder sb = new StringBuilder();
    sb.append("Specify the necessary arguments for the command");
    if (requiredVariables > 0) {
      sb.append(", especially the required variable");
      if (requiredVariables > 1) {
        sb.append("s");
      }
    }
    sb.append(".");
    return sb.toString();
  }

  public static String getMissingArgumentMessage() {
    return "At least one required argument is missing.";
  }

  public static String getRequiredVariablesMessage(final Collection<LabeledOption> variables) {
    return buildVariableMessage(variables, "The Arguments require the variable");
  }

  public static String getOneOfVariablesMessage(final Collection<LabeledOption> variables) {
    return buildVariableMessage(variables, "The Arguments require one of the variable");
  }

  public static String getMustUseVariableMessage(final Collection<LabeledOption> variables) {
    return buildVariableMessage(variables, "You must use the variable");
  }

  /**
   * Asserts that the collection is non-empty and adds 's' to the prefix for more than one
   * variable. For two variables it gives "You must use the variables " followed by their localized
   * texts, then ".".
   */
  private static String buildVariableMessage(final Collection<LabeledOption> variables,
                                             final String prefix) {
    Log2.assertTrue(variables.size() > 0);
    final StringBuilder sb = new StringBuilder();
    sb.append(prefix);
    if (variables.size() > 1) {
      sb.append('s');
    }
    sb.append(' ');
    StringUtils.appendNames(variables, sb, new VariableNameProvider());
    sb.append(".");
    return sb.toString();
  }

  public static String withEllipsis(String text) {
    return DialogMessages.withEllipsis(text);
  }

  public static String withSpacedEllipsis(String text) {
    return DialogMessages.withSpacedEllipsis(text);
  }

  public static String getWildcardHint() {
    // Non-breaking spaces keep each wildcard next to its description and keep the example items
    // together.
    return "Valid wildcards are ?\u00a0(one arbitrary character) " +
            "and *\u00a0(any number of arbitrary characters). " +
            "Separate multiple patterns by comma. Example:\u00a0*.txt,\u00a0*.html";
  }
}
