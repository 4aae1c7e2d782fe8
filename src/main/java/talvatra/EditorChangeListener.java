/*
 * Reacts to a new revision chosen in the annotate dialog's toolbar. It redraws the annotated text
 * for that revision and carries the table's zoom over from the old revision to the new one.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class EditorChangeListener implements EditorValueListener {

  final AnnotateDialog owner;

  EditorChangeListener(AnnotateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void editorChanged(@NotNull Editor event) {
    if (event == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    final AnnotateRevision oldEntry = owner.selectedEntry;
    owner.selectedEntry = (AnnotateRevision) owner.toolbarModel.getSelectedItem();
    // Events that leave the same revision selected stop here, so the text is not rebuilt and the
    // zoom is not translated again.
    if (Objects.equals(oldEntry, owner.selectedEntry)) {
      return;
    }

    // Additionally compute new table zoom.

    final ZoomMode oldZoomMode = owner.tableView.getZoom();
    final ZoomMode newZoomMode = owner.translateRange(oldZoomMode, oldEntry, owner.selectedEntry);

    // Less potentially visible flickering with redraw disabled.

    owner.tableView.getControl().setRedraw(false);
    owner.tableView.showDocument(owner.revisionLog.createAnnotatedText(owner.selectedEntry, owner.dateFormat, LogModelMode.DEFAULT), owner.options.getName());
    // The zoom is applied after showDocument so that it acts on the new text. Redraw is re-enabled
    // only once both steps are done.
    owner.tableView.setZoom(newZoomMode);
    owner.tableView.getControl().setRedraw(true);
    owner.tableView.selectRevision(owner.selectedEntry);
  }
}
