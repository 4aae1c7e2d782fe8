/*
 * On Linux, ProjectFrame.create queues this with asyncExec to redraw tool bars once after setup.
 * run starts at the frame's shell and recursively visits its controls.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

final class ToolBarRedrawer
  implements Runnable
{
  final ProjectFrame frame;

  ToolBarRedrawer(ProjectFrame projectFrame)
  {
    frame = projectFrame;
  }

  @Override
  public void run()
  {
    redrawToolBars(frame.getShell());
  }

  // Walks the control tree and redraws every tool bar found in it.
  private void redrawToolBars(@NotNull Control control)
  {
    // Tool bars are redrawn without descending into their children; other composites are searched
    // recursively.
    if (control instanceof ToolBar)
      control.redraw();
    else if (control instanceof Composite) {
      Composite composite = (Composite)control;
      Control[] children = composite.getChildren();

      for (Control child : children)
        redrawToolBars(child);
    }
  }
}
