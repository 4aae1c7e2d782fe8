package com.miratra.app.gui;

/**
 * Tells the change listeners of a view about its changes, in the order they were added.
 */
public class Notifier extends ChangeNotifier {
}
