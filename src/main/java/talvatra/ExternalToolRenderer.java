/*
 * Renders a merge tool setting in a table cell. It shows either the built-in solver's name, or
 * "External tool: " followed by the command, split into its file name and a styled parent path.
 * Sorting on this column treats all rows as equal.
 */
package talvatra;

class ExternalToolRenderer extends AbstractLabelProvider {

  final ConflictSolverSettingsPage page;

  ExternalToolRenderer(ConflictSolverSettingsPage conflictSolverSettingsPage, String id) {
    super(id);
    page = conflictSolverSettingsPage;
  }

  public void renderTool(MergeToolSettings toolSettings, com.miratra.app.gui.ActionBuilder actionBuilder) {
    if (toolSettings == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (actionBuilder == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      if (toolSettings.isUseExternal()) {
        actionBuilder.append("External tool: ");
        this.render(toolSettings, actionBuilder);
      } else {
        actionBuilder.append(ConflictSolverLabels.getBuiltInSolverName());
      }

    }
  }

  /**
   * Returns 0 for every pair and ignores descending, so this column imposes no order.
   */
  public int compareTools(MergeToolSettings first, MergeToolSettings second, boolean descending) {
    if (first == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (second == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      return 0;
    }
  }

  /**
   * Splits at the last slash or backslash, so both separator styles work. For example,
   * "/usr/bin/meld" renders as "meld (/usr/bin)", with the parenthesised part styled. A separator
   * at index 0, as in "/meld", or no separator at all prints the whole command unsplit.
   */
  private void render(MergeToolSettings toolSettings, com.miratra.app.gui.ActionBuilder actionBuilder) {
    String command = toolSettings.getExternalTool().getCommand();
    int index = Math.max(command.lastIndexOf('/'), command.lastIndexOf('\\'));
    if (index > 0) {
      actionBuilder.append(command.substring(index + 1));
      actionBuilder.append(" ");
      actionBuilder.appendStyled("(" + command.substring(0, index) + ")", new com.miratra.app.gui.ColorSpec(16));
    } else {
      actionBuilder.append(command);
    }

  }

  @Override
  public void fillValue(Object value, com.miratra.app.gui.ActionBuilder actionBuilder) {
    if (value == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (actionBuilder == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      this.renderTool((MergeToolSettings) value, actionBuilder);
    }
  }

  @Override
  public int compare(Object first, Object second, boolean descending) {
    if (first == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (second == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      return this.compareTools((MergeToolSettings) first, (MergeToolSettings) second, descending);
    }
  }
}
