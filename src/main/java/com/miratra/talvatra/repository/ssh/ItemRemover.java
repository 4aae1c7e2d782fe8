/*
 * Guards a remove action on a table selection. It is active only when the base filter agrees and
 * at least one row is selected. Executing removes the selected items from the panel's entries and
 * then clears the proxy table's selection. Both accepts and execute cast the item to
 * TableSelectionModel, so any other type throws ClassCastException.
 */
package com.miratra.talvatra.repository.ssh;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

import talvatra.SelectionGuardFilter;
import talvatra.TableSelectionModel;

class ItemRemover extends SelectionGuardFilter {
  final SshSettingsPanel handler;

  ItemRemover(SshSettingsPanel handler, TableSelectionModel state) {
    super(state);
    this.handler = handler;
  }

  @Override
  protected boolean isStateActive(@NotNull TableSelectionModel state) {
    return super.isStateActive(state) && state.getSelectionCount() > 0;
  }

  protected void removeItems(@NotNull TableSelectionModel state) {
    handler.entries.removeAll(state.getSelectedItems());
    handler.proxyTable.setSelectedItems(Collections.emptyList());
  }

  @Override
  protected void execute(@NotNull Object item) {
    removeItems((TableSelectionModel) item);
  }

  @Override
  protected boolean accepts(@NotNull Object item) {
    return isStateActive((TableSelectionModel) item);
  }
}
