/*
 * Table column that shows each alias's name; getText casts the row item, so rows must be
 * Repository objects.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class AliasNameColumn extends AbstractTextColumn {
  final AliasSettingsPage owner;

  AliasNameColumn(final AliasSettingsPage _owner, final String pathColumn) {
    super(pathColumn);
    this.owner = _owner;
  }

  public String getAliasName(final @NotNull Repository alias) {
    return alias.getName();
  }

  @Override
  public String getText(final @NotNull Object item) {
    return this.getAliasName((Repository) item);
  }
}
