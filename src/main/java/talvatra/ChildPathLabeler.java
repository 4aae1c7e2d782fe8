/*
 * Column label provider for the unlock file table that shows each row's root name; getText casts
 * its argument to ItemState, so any other row type throws ClassCastException.
 */
package talvatra;

class ChildPathLabeler extends LabelProvider {
  final UnlockFilesPanel owner;

  ChildPathLabeler(final UnlockFilesPanel panel, final String id) {
    super(id);
    owner = panel;
  }

  public String getPath(final ItemState i) {
    if (i == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return i.getRoot().getName();
  }

  @Override
  public String getText(final Object o) {
    if (o == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return getPath((ItemState) o);
  }
}
