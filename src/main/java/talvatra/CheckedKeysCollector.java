package talvatra;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Offers the repository keys of the checked table rows as candidates. Unchecked rows are ignored.
 */
final class CheckedKeysCollector extends PathCompleter
{
  CheckedKeysCollector(BugtraqPanel paramBugtraqPanel)
  {
    // Full paths are offered besides the names, as for the other commit message editors.
    super(true);
    this.panel = paramBugtraqPanel;
  }

  @Override
  protected Set getCandidates()
  {
    // A set, so rows that share a repository key add it only once.
    Set keys = new HashSet();
    List<ChangeListItem> items = this.panel.table.getRows();

    for (ChangeListItem item : items) {
      if (!item.isSelected())
      {
        continue;
      }
      keys.add(item.getRoot().getPath().getRepositoryPath());
    }

    return keys;
  }

  final BugtraqPanel panel;
}
