package com.miratra.app.gui;

import talvatra.OfflineMode;

/**
 * Told when the offline mode was switched on or off.
 */
public interface OfflineListener extends ChangeListener<OfflineMode> {
}
