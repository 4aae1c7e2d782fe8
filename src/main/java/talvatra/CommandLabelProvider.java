/*
 * Supplies the command column text for an external tool: the command plus its parameters. A
 * nameless tool, which the list uses as a separator, gets an empty string.
 */
package talvatra;

class CommandLabelProvider extends AbstractTextColumn {
  final ExternalToolsPage page;

  CommandLabelProvider(final ExternalToolsPage page, final String label) {
    super(label);
    this.page = page;
  }

  public String textOf(@org.jetbrains.annotations.NotNull
  final ExternalTool element) {
    return element.getName() == null ? "" : element.getDisplayText();
  }

  @Override
  public String getText(@org.jetbrains.annotations.NotNull
  final Object element) {
    return textOf((ExternalTool) element);
  }
}
