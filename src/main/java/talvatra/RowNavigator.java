/*
 * Speed search over a tree view. Each query is compiled by the BaseMatcher, the rows it collects
 * are filtered with that matcher, and one match is selected according to the direction. install
 * constructs the navigator and keeps no reference to it; the SpeedSearch base receives the tree.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RowNavigator extends SpeedSearch {

  private final TreeViewBase table;
  private final BaseMatcher rowSource;

  public static void install(final TreeViewBase table, final BaseMatcher source) {
    new RowNavigator(table, source);
  }

  private RowNavigator(final TreeViewBase table, final BaseMatcher source) {
    super(table.getTree());
    this.table = table;
    this.rowSource = source;
  }

  @Override
  protected boolean selectMatch(final String query, final int direction) {
    final CompiledMatcher filter = rowSource.compile(query);
    final List nodes = rowSource.collectItems(table);
    final TreeNode2 selected = table.getSelectedNode();

    // A selection outside the collected rows gives no reference point, so the search fails.
    if (selected != null && !nodes.contains(selected)) {
      return false;
    }

    final List result = new ArrayList();

    int selectedPosition = 0;
    for (final Iterator i = nodes.iterator(); i.hasNext(); ) {
      final TreeNode2 item = (TreeNode2)i.next();

      if (selected != null && item == selected) {
        // This records how many matches come before the selected row, which is the index the
        // selected row has, or would have, in the match list.
        selectedPosition = result.size();
      }

      if (rowSource.matches(filter, item)) {
        result.add(item);
      }
    }

    if (result.isEmpty()) {
      return false;
    }

    final int index = computeTarget(direction, result, selected, selectedPosition);
    final TreeNode2 node = (TreeNode2)result.get(index);
    table.selectNode(node);
    return true;
  }

  private int computeTarget(final int direction, final List result, final TreeNode2 selected, final int previousIndex) {

    // -2 jumps to the first match, 2 to the last one
    if (direction == -2) {
      return 0;
    }

    if (direction == 2) {
      return result.size() - 1;
    }

    if (selected == null) {
      return 0;
    }

    final int selectedIndex = result.indexOf(selected);

    // When the selected row is not a match, previousIndex points at the first match after it, so
    // forward and direction 0 pick that match and backward picks the one before it. Both go
    // through wrapIndex with the match count. For example, with matches at rows 2 and 5 and the
    // selection at row 3, previousIndex is 1, so forward selects row 5 and backward selects row 2.
    if (selectedIndex < 0) {
      if (direction == -1) {
        return wrapIndex(previousIndex - 1, result.size());
      } else {
        return wrapIndex(previousIndex, result.size());
      }
    } else if (direction == 0) {
      return selectedIndex;
    } else if (direction == -1) {
      return wrapIndex(previousIndex - 1, result.size());
    } else {
      return wrapIndex(previousIndex + 1, result.size());
    }
  }

}
