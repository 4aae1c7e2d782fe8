/*
 * Joins three contracts into a single interface that adds no members of its own.
 */
package com.miratra.app.gui;

public interface GuiContract extends CoreContract, ExtensionContract, GuiSettings {
}
