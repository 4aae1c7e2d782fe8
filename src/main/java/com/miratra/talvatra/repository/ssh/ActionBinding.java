/*
 * Contributes one action to a menu. When applied to a builder, it adds the held action as an item;
 * the settings panel is stored alongside it.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuContribution;

import talvatra.Action2;

class ActionBinding extends MenuContribution {
  final Action2 action;
  final SshSettingsPanel handler;

  ActionBinding(SshSettingsPanel handler, Action2 action) {
    this.handler = handler;
    this.action = action;
  }

  @Override
  protected void apply(@NotNull MenuBuilder builder) {
    builder.addItem(action);
  }
}
