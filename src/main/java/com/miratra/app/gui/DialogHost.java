package com.miratra.app.gui;

/**
 * The owner that dialogs are opened for, which keeps the stored size state of each dialog by its
 * key.
 */
public interface DialogHost extends WindowContext {
}
