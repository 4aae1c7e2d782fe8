/*
 * Keeps a registry of listener objects and, on settingsChanged, calls each one that is a
 * SettingsListener. addListener and removeListener are aliases of register and unregister.
 */
package talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.miratra.common.gui.SettingsListener;

/**
 * Holds the open windows and views that depend on the shared settings. A window registers itself
 * when it opens and unregisters when it closes.
 */
public class CacheHolder {
    /**
     * Copy-on-write, so a window may register or unregister while settingsChanged is iterating;
     * the loop walks a snapshot taken when it began.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void register(Object listener) {
        listeners.add(listener);
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    public void addListener(Object listener) {
        register(listener);
    }

    public void removeListener(Object listener) {
        unregister(listener);
    }

    /**
     * Tells the registered windows and views that the user has changed the settings.
     */
    public void settingsChanged() {
        // Objects that are not a SettingsListener are kept but skipped, and one registered twice
        // is told twice.
        for (Object listener : listeners) {
            if (listener instanceof SettingsListener) {
                ((SettingsListener) listener).settingsChanged();
            }
        }
    }
}
