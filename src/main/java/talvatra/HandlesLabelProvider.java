/*
 * Supplies the handles column text, such as "All files" or "*.png directories", and an empty
 * string for a nameless separator tool.
 */
package talvatra;

class HandlesLabelProvider extends AbstractTextColumn {
  final ExternalToolsPage page;

  HandlesLabelProvider(final ExternalToolsPage page, final String label) {
    super(label);
    this.page = page;
  }

  public String textOf(@org.jetbrains.annotations.NotNull
  final ExternalTool element) {
    return element.getName() == null ? "" : element.getHandlesText();
  }

  @Override
  public String getText(@org.jetbrains.annotations.NotNull
  final Object element) {
    return textOf((ExternalTool) element);
  }
}
