/*
 * On focus, records which of the owner's two controls was last focused in the three-state
 * hasBranches flag, and refreshes the panels only when that flag changes.
 */
package talvatra;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Control;

class LayoutFocusListener extends FocusAdapter
{
  final TagBrowserModel2 owner;

  LayoutFocusListener(TagBrowserModel2 treePanel)
  {
    owner = treePanel;
  }

  public void focusGained(FocusEvent focusEvent)
  {
    final Control composite = (Control)focusEvent.widget;

    owner.detectMode();

    // A disabled control resets the flag to null and skips the refresh.
    if (!composite.isEnabled())
    {
      owner.hasBranches = null;
      return;
    }

    // Branch tree focus sets FALSE and revision list focus sets TRUE; focus on any other control
    // leaves the flag unchanged but still refreshes.
    if (composite==owner.branchTree.getControl())
    {
      if (owner.hasBranches!=null && !owner.hasBranches)
      {
        return;
      }
      owner.hasBranches = Boolean.FALSE;
    }
    else if (composite==owner.revisionList.getControl())
    {
      if (owner.hasBranches!=null && owner.hasBranches)
      {
        return;
      }
      owner.hasBranches = Boolean.TRUE;
    }
    owner.updatePanels();
  }
}
