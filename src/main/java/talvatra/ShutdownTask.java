/*
 * A finishing step that closes the notification, passes every path set collected per root to the
 * cleaner, writes the runner's result, and then triggers a manual refresh of the transactions.
 */
package talvatra;

import java.util.Collection;
import java.util.Set;

class ShutdownTask extends AbstractRunnable
{
  final Notification lock;
  final CloneRunner store;
  final NewExternalsNotification owner;

  ShutdownTask( NewExternalsNotification owner, Notification lock, CloneRunner store )
  {
    this.owner = owner;
    this.lock = lock;
    this.store = store;
  }

  @Override
  protected void run()
  {
    lock.close( true );

    for( Set set : (Collection<Set>)owner.externalsByRoot.values() ) {
      owner.transactions.cleaner.addPaths( set );
    }

    store.writeResult();

    owner.transactions.refresh( RefreshType.MANUAL, true );
  }
}
