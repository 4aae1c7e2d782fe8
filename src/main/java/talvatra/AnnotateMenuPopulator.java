/*
 * Adds revision actions to the editor's context menu through the MenuBuilder the caller passes in.
 * With no text selection it uses the binding of the clicked line. Otherwise it collects the
 * bindings of every line the selection touches and passes them to the handler.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;

class AnnotateMenuPopulator implements MenuContributor {
  final AnnotateHandler handler;
  final AnnotationPane view;

  AnnotateMenuPopulator(AnnotationPane view, AnnotateHandler handler) {
    this.view = view;
    this.handler = handler;
  }

  @Override
  public void contribute(int line, Integer lineIndex, @NotNull Menu parent, @NotNull MenuBuilder previous) {
    List changes;
    Point selection = view.table.getSelection();
    // An empty selection, where start equals end, uses only the line number given by the caller.
    if (selection.x == selection.y) {
      changes = new ArrayList(1);
      NodeBinding binding = (NodeBinding)view.table.getLineData(line);
      if (binding != null) {
        changes.add(binding);
      }
    } else {
      int startIdx = view.table.getLineAtOffset(selection.x);
      int endIdx = view.table.getLineAtOffset(selection.y);
      changes = new ArrayList(endIdx - startIdx + 1);
      for (int idx = startIdx; idx <= endIdx; ++idx) {
        NodeBinding _binding = (NodeBinding)view.table.getLineData(idx);
        if (_binding != null) {
          changes.add(_binding);
        }
      }
    }
    // If no visited line has a binding, nothing is added to the menu.
    if (changes.isEmpty()) {
      return;
    }
    handler.handleRevisions(previous, changes);
  }
}
