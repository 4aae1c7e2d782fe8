/*
 * Keeps the selected log entry and peg URL for a change-tree view and rebuilds the tree of changed
 * paths when the selection changes. setSelection records the new selection and calls refreshTree.
 * refreshTree compares it with the revision and URL the tree was last built for and skips the
 * rebuild when both match. RefreshMenuItem reaches the package-visible selectionModel and tree
 * fields to toggle the panel and refresh the tree.
 */
package talvatra;

import java.util.Collections;

import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.TableHandler;

public final class LogTable {
  private final CopyFrom location;
  private final PathFormatter urlResolver;
  final TreeTablePanel selectionModel;
  final TableView tree;

  /**
   * selectedEntry and selectedUrl describe the current selection, while previousEntry and
   * previousUrl record what the tree was last built for.
   */
  private LogEntry3 selectedEntry;
  private LogEntry3 previousEntry;
  private RepoUrl selectedUrl;
  private RepoUrl previousUrl;
  private Dated selectedMergeEntry;

  public LogTable(final CopyFrom location, final PathFormatter urlResolver) {
    this.location = location;
    this.urlResolver = urlResolver;

    selectionModel = new TreeTablePanel();

    final Comparators2 string = new Comparators2();
    final RevisionNodeNameSorter cmp = new RevisionNodeNameSorter(this);

    tree = TableView.create(
        new RevisionCellRenderer(urlResolver),
        selectionModel.getTable(),
        cmp,
        string,
        Collections.singletonList(NameFilter.create(string))
    );
  }

  public TableHandler getControl() {
    return selectionModel.getControl();
  }

  public CopyFrom getLocation() {
    return location;
  }

  /** The URL of the log's copy source, which the changed paths are shown relative to. */
  public RepoUrl getRootUrl() {
    return location.getUrl();
  }

  public TableView getTree() {
    return tree;
  }

  public Dated getSelectedEntry() {
    return selectedMergeEntry;
  }

  public RepoUrl getSelectedUrl() {
    return selectedUrl;
  }

  public void setSelection(final Dated entry, final RepoUrl pegUrl) {
    // A non-null entry needs a peg URL, and a null entry clears the selection along with the URL.
    Log2.assertTrue(entry == null || pegUrl != null);
    selectedMergeEntry = entry;
    selectedUrl = pegUrl;

    selectedEntry = entry != null ? entry.getDate() : null;

    refreshTree();
  }

  public void setPopupMenuHandlers(final PopupMenuHandler treeHandler, final PopupMenuHandler tableHandler) {
    tree.setPopupMenuHandlers(treeHandler, tableHandler);
  }

  public Action2 createContextMenu() {
    final RefreshMenuItem act = new RefreshMenuItem(this);
    act.setToggle(true);
    act.setSelected(selectionModel.isToggled());
    return act;
  }

  private void refreshTree() {
    // The rebuild is skipped only when all four values are non-null and both revision and URL
    // match, e.g. selecting revision 42 at the same URL twice. Any null, such as a cleared
    // selection, always rebuilds.
    if (selectedEntry != null && previousEntry != null &&
        selectedEntry.getRevision() == previousEntry.getRevision() &&
        selectedUrl != null && previousUrl != null &&
        selectedUrl.equals(previousUrl)) {
      return;
    }

    final RevisionNode tn;
    if (selectedEntry != null) {
      // The selected URL is passed for both URL arguments.
      tn = RevisionTreeBuilder.buildTree(selectedEntry, selectedUrl, selectedUrl, urlResolver);
    }
    else {
      tn = null;
    }

    // When nothing is selected, a null node is set.
    tree.setSelectedObject(tn);

    // These are recorded after the tree is set, so the next call can detect a repeat.
    previousEntry = selectedEntry;
    previousUrl = selectedUrl;
  }
}
