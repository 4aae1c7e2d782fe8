package com.miratra.app.gui;

/**
 * A {@link MenuContributor} for a group of items; the subclass adds them in {@link #fillMenu}.
 */
public abstract class MenuGroup extends MenuContributor {
}
