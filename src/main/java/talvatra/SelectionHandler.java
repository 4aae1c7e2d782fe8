/*
 * A listener that reloads the owner's transactions with LOAD_ONLY and a true flag whenever the
 * watched project settings change.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;

class SelectionHandler implements ChangeListener<RefreshSettings2>
{
  final ProjectTransactions owner;

  SelectionHandler( ProjectTransactions owner )
  {
    this.owner = owner;
  }

  @Override
  public void changed( RefreshSettings2 project )
  {
    owner.refresh( RefreshType.LOAD_ONLY, true );
  }
}
