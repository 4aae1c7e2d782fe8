/*
 * Keeps RefreshManager's throttle period in step with its settings: on each change notification it
 * reads the delay again and updates the period while holding the manager's lock. changed expects
 * its argument to be a RefreshSettings2.
 */
package talvatra;

class SettingsListener implements com.miratra.app.gui.ChangeListener {
    final RefreshManager manager;

    SettingsListener(RefreshManager manager) {
        this.manager = manager;
    }

    public void onSettingsChanged(RefreshSettings2 settings) {
        synchronized (this.manager) {
            this.manager.adjustThrottle(settings.getRefreshDelaySecs());
        }
    }

    @Override
    public void changed(Object o) {
        this.onSettingsChanged((RefreshSettings2) o);
    }
}
