package talvatra;

/**
 * Name column; tools usable by Open show a leading "*", and a separator, a tool without a name as
 * in the Tools menu, shows "---" (its other columns stay empty).
 */
class NameLabelProvider extends AbstractTextColumn {
  final ExternalToolsPage page;

  NameLabelProvider(final ExternalToolsPage page, final String label) {
    super(label);
    this.page = page;
  }

  public String textOf(@org.jetbrains.annotations.NotNull
  final ExternalTool element) {
    return element.getName() == null ? "---" : element.getAcceleratedName();
  }

  @Override
  public String getText(@org.jetbrains.annotations.NotNull
  final Object element) {
    return textOf((ExternalTool) element);
  }
}
