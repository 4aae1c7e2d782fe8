/*
 * Table column showing the display form of each alias's URL; getText casts the row item to
 * Repository.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class AliasUrlColumn extends AbstractTextColumn {
  final AliasSettingsPage owner;

  AliasUrlColumn(final AliasSettingsPage _owner, final String pathColumn) {
    super(pathColumn);
    this.owner = _owner;
  }

  public String getAliasUrl(final @NotNull Repository alias) {
    return alias.getUrl().toDisplayString();
  }

  @Override
  public String getText(final @NotNull Object item) {
    return this.getAliasUrl((Repository) item);
  }
}
