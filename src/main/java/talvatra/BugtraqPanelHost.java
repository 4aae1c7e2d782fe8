/*
 * One view that hosts a BugtraqPanel. BugtraqManager switches between two of these, one for a
 * single group and one for several. createControl must run before getControl or getPanel are used.
 * The manager calls refresh before it reads messages or commits.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

abstract interface BugtraqPanelHost
{
  public abstract Control createControl(Composite paramComposite);

  public abstract Control getControl();

  public abstract void setItems(List paramList);

  public abstract void refresh();

  public abstract void select(BugtraqGroup paramBugtraqGroup);

  public abstract BugtraqPanel getPanel();

  public abstract void reset();
}
