/*
 * A callback that receives the new FindConfiguration each time a panel's search context changes.
 */
package com.miratra.app.gui;

import talvatra.FindConfiguration;

/**
 * Told when a panel's search context changes.
 */
public interface ContextListener {

  void contextChanged(FindConfiguration context);
}
