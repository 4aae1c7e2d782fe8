/*
 * Drives the reset-to-defaults button for the selected projects. The button is enabled only while
 * matches holds for the selection. Performing it opens a timed confirmation dialog whose confirm
 * handler, a ProjectCollector, relinks each selected project's settings against source.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ProjectListLoader extends SelectionAdapter2 {
  private final ProjectManagerDialog context;
  private final DialogDisplayer listener;
  final ProjectDefaults source;
  private final LabelFormatter sorter;

  public ProjectListLoader(@NotNull NodeSelection selection, @NotNull ProjectManagerDialog context, @NotNull ProjectDefaults source, @NotNull LabelFormatter sorter, @NotNull DialogDisplayer listener) {
    super(selection);
    this.context = context;
    this.source = source;
    this.sorter = sorter;
    this.listener = listener;
    this.setLabel(OpenProjectStrings.resetButtonText());
    this.updateEnabled();
  }

  protected boolean matches(@NotNull NodeSelection selection) {
    List nodes = selection.getSelectedNodes();
    if(nodes.isEmpty()) {
      return false;
    } else {
      Iterator iterator = nodes.iterator();

      ProjectEntry entry;
      // The loop returns true only once every selected node has proved to be a project that the
      // context reports hidden; a valueless node, a non-project or a visible project ends it with
      // false. For example, two hidden projects give true, while a hidden project plus a folder
      // gives false.
      do {
        if(!iterator.hasNext()) {
          return true;
        }

        ObjectNode2 node = (ObjectNode2)iterator.next();
        ProjectNode projectNode = (ProjectNode)node.getValue();
        if(projectNode == null) {
          return false;
        }

        entry = projectNode.asProject();
        if(entry == null) {
          return false;
        }
      } while(this.context.isHidden(entry.getProject()));

      return false;
    }
  }

  protected void reload(@NotNull NodeSelection selection) {
    List nodes = selection.getSelectedNodes();
    // The confirmation text counts the selected nodes, and the scope note is formatted from
    // sorter.
    TimedConfirmDialog dialog = new TimedConfirmDialog(OpenProjectStrings.resetToDefaultsTitle(), OpenProjectStrings.resetConfirmation(nodes.size()), OpenProjectStrings.resetScopeNote(this.sorter), OpenProjectStrings.resetLabel(), false, (String)null, this.listener);
    dialog.open(new ProjectCollector(this, nodes));
  }

  protected void perform(@NotNull Object selection) {
    this.reload((NodeSelection)selection);
  }

  protected boolean isEnabled(@NotNull Object selection) {
    return this.matches((NodeSelection)selection);
  }
}
