/*
 * Fills a menu with two toggle items, Author and Message, that flip flags in the controller's
 * filter state. Both items share one change listener, which refreshes the controller's filter
 * table.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;

class FilterMenuListener implements ItemListener {
  final FilterPanelTab panel;

  FilterMenuListener(FilterPanelTab panel) {
    this.panel = panel;
  }

  public void fill(MenuBuilder builder) {
    builder.updateSeparatorState();
    FilterChangeListener listener = new FilterChangeListener(this);
    builder.addItem(new FilterStateToggleAction("Author", "author", panel.controller.filterState, listener));
    builder.addItem(new FilterStateToggleAction("Message", "message", panel.controller.filterState, listener));
  }
}
