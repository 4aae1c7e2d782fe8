/*
 * Collects the working-copy roots of the current selection and keeps those that the tool accepts.
 * It then starts the tool once for each of them, passing the file's path and URI as parameters.
 * dispose only sets a flag, so an entry left over from an old menu does nothing when triggered.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the selected files (or directories) of a project window with one external tool. It is the
 * tool's menu entry and its action at once.
 */
final class SelectionFileToolAction extends Action2 implements ToolMenuEntry {
  @NotNull
  private final ExternalTool tool;
  @NotNull
  private final SelectionViewModel selection;
  @NotNull
  private final ActionContext context;
  @NotNull
  private final ProjectSession session;
  private boolean disposed;

  SelectionFileToolAction(@NotNull ExternalTool tool, @NotNull SelectionViewModel selection, @NotNull ActionContext context, @NotNull ProjectSession session) {
    super(tool.getName());
    this.tool = tool;
    this.selection = selection;
    this.context = context;
    this.session = session;
  }

  @Override
  @NotNull
  public Action2 getAction() {
    return this;
  }

  /**
   * Called when the menu is rebuilt; the entry runs no more afterwards.
   */
  @Override
  public void dispose() {
    disposed = true;
  }

  @Override
  protected void perform() {
    if (disposed) {
      return;
    }
    // The files selected in the file table, or else the directories selected in the tree.
    List<LocalRoot> roots = new ArrayList<LocalRoot>();
    for (Object item : selection.getListTargets().getItems()) {
      // List targets are cast to AbstractEntry and tree nodes to FileTreeNode; nodes that have no
      // local root are skipped.
      roots.add(((AbstractEntry)item).getFile());
    }
    for (Object item : selection.getNodes(true)) {
      LocalRoot root = ((FileTreeNode)item).getLocalRoot();
      if (root != null) {
        roots.add(root);
      }
    }
    for (LocalRoot root : roots) {
      File file = root.getFile();
      // Only the items the tool's pattern and its files or directories setting accept.
      if (!tool.matches(file.getName(), file.isFile())) {
        continue;
      }
      // A new map for each file, so one launch never sees the previous file's values. The starter
      // looks values up through map::get.
      Map map = new HashMap();
      ExternalTool.FILE_PATH_KEY.putInto(file.getAbsolutePath(), map);
      ExternalTool.FILE_URI_KEY.putInto(file.toURI().toASCIIString(), map);
      // One launch per accepted item, so three matching files start the tool three times.
      tool.getFileStarter().execute(map::get, false, tool.getName(), file.getParentFile(), null, session.getDisplayer(), Launchers.DEFAULT);
    }
  }
}
