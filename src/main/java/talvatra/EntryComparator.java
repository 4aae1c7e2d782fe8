package talvatra;

import java.util.Comparator;

/**
 * Orders by parent directory, then by name ignoring case, then by exact name when the two names
 * point to different files.
 */
class EntryComparator implements Comparator {
  final CaseSensitiveRenamer model;

  EntryComparator(CaseSensitiveRenamer model) {
    this.model = model;
  }

  public int compareEntries(LocalRoot root1, LocalRoot root2) {
    int order = Comparators.compare(root1.getParentDir(), root2.getParentDir());
    if (order != 0) {
      return order;
    }
    order = Comparators.compare(root1.getName().toLowerCase(), root2.getName().toLowerCase());
    if (order != 0) {
      return order;
    }
    // Names that differ only in case but refer to the same file compare equal.
    if (!FileUtils3.isSameFile(root1.getFile(), root2.getFile())) {
      return Comparators.compare(root1.getName(), root2.getName());
    }
    return 0;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return this.compareEntries((LocalRoot) o1, (LocalRoot) o2);
  }
}
