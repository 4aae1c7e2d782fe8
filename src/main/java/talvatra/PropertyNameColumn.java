/*
 * A table column that shows each property's name, in italics for Subversion-internal names, and
 * sorts rows by that name. The framework calls fillValue and compare with plain Objects. These are
 * cast to PropertyEntry2 and handed to renderEntry and compareEntries, so a row of any other type
 * fails with a ClassCastException.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ActionBuilder;

final class PropertyNameColumn extends AbstractLabelProvider {
  /**
   * The column title, fetched once when the class is loaded and passed to the superclass as the
   * column key.
   */
  public final static String key = PropertyDialogStrings.getNameColumn();

  PropertyNameColumn() {
    super(key);
  }

  /**
   * Sorts by compareNames first. On a tie, svn-internal entries come before the others, and
   * entries of the same kind are ordered by compareValues on the name. Both orders go through
   * applyDirection.
   */
  public static int compareEntries(final PropertyEntry2 first, final PropertyEntry2 second, final boolean ascending) {
    // The comparison ignores case, so "svn:Log" and "svn:log" give 0 and go on to the tie-break
    // below.
    final int nameOrder = String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
    if (nameOrder != 0) {
      return Comparators.applyDirection(nameOrder, ascending);
    } else {
      int order;
      final boolean internal1 = PropertyEntry2.isSvnInternalEntry(first);
      if (internal1 == PropertyEntry2.isSvnInternalEntry(second)) {
        order = Comparators.compareValues(first.getName(), second.getName());
      } else {
        // When exactly one entry is internal, that flag alone decides the order: -1 if the first
        // entry is the internal one, 1 otherwise, before applyDirection is applied.
        order = internal1 ? -1 : 1;
      }
      return Comparators.applyDirection(order, ascending);
    }
  }

  protected void renderEntry(final @NotNull PropertyEntry2 entry, final @NotNull ActionBuilder builder) {
    final String name = entry.getName();
    // Internal properties are shown in italics.
    builder.setItalic(PropertyEntry2.isSvnInternal(name));
    builder.setText(name);
  }

  public int compareProperties(final @NotNull PropertyEntry2 first, final @NotNull PropertyEntry2 second, final boolean ascending) {
    return compareEntries(first, second, ascending);
  }

  @Override
  protected void fillValue(final @NotNull Object value, final @NotNull ActionBuilder builder) {
    renderEntry((PropertyEntry2) value, builder);
  }

  @Override
  public int compare(final @NotNull Object first, final @NotNull Object second, final boolean ascending) {
    return compareProperties((PropertyEntry2) first, (PropertyEntry2) second, ascending);
  }
}
