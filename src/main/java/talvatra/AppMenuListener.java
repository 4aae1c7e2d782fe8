/*
 * Routes selections by widget identity: About and Preferences go to the installer's hooks, and
 * Quit goes to the callback.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

class AppMenuListener implements Listener {
  final AppMenuInstaller owner;
  final MenuItem aboutItem;
  final MenuItem preferencesItem;
  final MenuItem quitItem;
  final LocatorConfig callback;

  AppMenuListener(
      AppMenuInstaller owner,
      MenuItem aboutItem,
      MenuItem preferencesItem,
      MenuItem quitItem,
      LocatorConfig callback
  ) {
    this.owner = owner;
    this.aboutItem = aboutItem;
    this.preferencesItem = preferencesItem;
    this.quitItem = quitItem;
    this.callback = callback;
  }

  @Override
  public void handleEvent(Event e) {
    if (e.widget == aboutItem) {
      owner.onAbout();
    } else if (e.widget == preferencesItem) {
      owner.onPreferences();
    } else if (e.widget == quitItem) {
      // Cancels SWT's default quit, so shutdown happens only through callback.onQuit.
      e.doit = false;
      Loggers.getLogger("osx.applicationMenu").info("exit request");
      callback.onQuit();
    }
  }
}
