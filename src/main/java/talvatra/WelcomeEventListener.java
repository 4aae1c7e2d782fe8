/*
 * When focus enters the project table and a node is selected, notifies the open-project option, so
 * using the tree goes with that option.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class WelcomeEventListener implements Listener
{
  final SingleColumnTable table;
  final WelcomePage page;

  WelcomeEventListener( WelcomePage page, SingleColumnTable table )
  {
    this.page = page;
    this.table = table;
  }

  @Override
  public void handleEvent( Event event )
  {
    if( table.hasSelectedNode() )
      page.openProjectOption.notifyChanged();
  }
}
