package talvatra;

/**
 * Name column; tools usable by Open show a leading "*".
 */
class NameLabelProvider extends AbstractTextColumn {
  final ExternalToolsPage page;

  NameLabelProvider(final ExternalToolsPage page, final String label) {
    super(label);
    this.page = page;
  }

  public String textOf(@org.jetbrains.annotations.NotNull
  final ExternalTool element) {
    return element.getAcceleratedName();
  }

  @Override
  public String getText(@org.jetbrains.annotations.NotNull
  final Object element) {
    return textOf((ExternalTool) element);
  }
}
