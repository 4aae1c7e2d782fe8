/*
 * A window menu that, after each frame's own entry, lists that frame's child panels when the frame
 * is a ParentFrame. The children are sorted with a FrameTitleProvider, and those whose shell is
 * already disposed are skipped.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

final class PanelMenu extends WindowMenuManager {

  public PanelMenu(@NotNull Menu menu, @NotNull ActionSource view) {
    super(menu, view);
  }

  @Override
  protected void addEntry(WindowFrame frame) {
    super.addEntry(frame);

    if (frame instanceof ParentFrame) {
      ParentFrame f = (ParentFrame) frame;
      // Copied into a new list so that sorting leaves the frame's own collection untouched.
      List<ViewPanel> children = new ArrayList<ViewPanel>(f.getChildFrames());
      Collections.sort(children, new FrameTitleProvider(this));

      for (ViewPanel child : children) {
        if (child.getShell().isDisposed()) continue;
        addItem(child, true);
      }
    }
  }
}
