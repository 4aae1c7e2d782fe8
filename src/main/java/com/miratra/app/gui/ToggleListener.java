/*
 * Single callback telling a listener whether its focus group is active.
 */
package com.miratra.app.gui;

/**
 * Told whether its focus group is the active one.
 */
public interface ToggleListener {
    void setActive(boolean active);
}
