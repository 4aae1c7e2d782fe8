/*
 * Supplies the text of a table column for merge tool settings: the external tool's parameters when
 * an external tool is used, otherwise null.
 */
package talvatra;

class ExternalToolNameProvider extends AbstractTextColumn {

  final ConflictSolverSettingsPage page;

  ExternalToolNameProvider(ConflictSolverSettingsPage conflictSolverSettingsPage, String id) {
    super(id);
    page = conflictSolverSettingsPage;
  }

  public String getToolName(MergeToolSettings toolSettings) {
    if (toolSettings == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return toolSettings.isUseExternal() ? toolSettings.getExternalTool().getParameters() : null;
    }
  }

  /**
   * The value must be a MergeToolSettings; anything else fails the cast.
   */
  @Override
  public String getText(Object value) {
    if (value == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return this.getToolName((MergeToolSettings) value);
    }
  }
}
