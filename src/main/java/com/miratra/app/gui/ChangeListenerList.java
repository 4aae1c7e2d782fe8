package com.miratra.app.gui;

/**
 * The change listeners of one model; see {@link ChangeNotifier}.
 */
public class ChangeListenerList extends ChangeNotifier {
}
