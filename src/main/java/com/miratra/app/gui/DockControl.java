/*
 * Wraps one panel for docking. It builds the panel's content in a wrapper composite and creates an
 * optional header next to it. It moves both between the hidden holder and tab folders. attach
 * binds the wrapper to a tab folder through a new tab item, puts the header into the folder's card
 * panel, and registers listeners that keep a reference to this object. reparent and the dispose
 * listener clear that binding again. DockManager and the listeners share the folder, tabItem and
 * item fields and use them to map widgets back to layout items.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.CardPanel;
import talvatra.ControlTheme;
import talvatra.CustomTabItem;
import talvatra.Debug;
import talvatra.FormBuilder;
import talvatra.LayoutItem;
import talvatra.CustomTabFolder;

final class DockControl {

  final BasePanel content;

  final Control wrapper;

  final Control header;

  public LayoutItem item;

  CustomTabFolder folder;

  CustomTabItem tabItem;

  final DockManager manager;

  DockControl(DockManager manager, @NotNull BasePanel content, @NotNull Composite parent) {
    this.manager = manager;
    this.content = content;
    final Composite wrapper = new Composite(parent, 262144);
    wrapper.setData("miratra.border", parent.getData("miratra.border"));
    final Control userContent;
    {
      userContent = content.createContent(wrapper);
      final FormBuilder layout = FormBuilder.of(wrapper);
      layout.reset();

      layout.setDefaults();
      {
        layout.attach(userContent, 0, 0);
      }
    }
    this.wrapper = wrapper;
    // The header is created on the outer parent, not inside the wrapper, so it can be moved into a
    // card panel on its own. initialize runs once both widgets exist.
    final Control header = content.createHeader(parent);
    content.initialize();
    this.header = header;
  }

  @Override
  public String toString() {
    return content.getName();
  }

  /**
   * DockManager calls this with the hidden holder before each rebuild. Clearing folder here lets
   * the next attach pass its assertion.
   */
  public void reparent(Composite parent) {
    if (wrapper.getParent() != parent)
      wrapper.setParent(parent);
    if (header != null && header.getParent() != parent)
      header.setParent(parent);
    tabItem = null;
    folder = null;
  }

  public void attach(@NotNull CustomTabFolder tabFolder, boolean selected) {
    // A fresh binding is required: folder must have been cleared by reparent or by the folder's
    // dispose listener.
    Debug.assertTrue(folder == null);
    folder = tabFolder;
    wrapper.setParent(tabFolder);
    tabItem = new CustomTabItem(wrapper, tabFolder, content.hasCloseButton() ? 0x40 : 0);
    tabFolder.addItemListener(new TabCloseListener(this));
    tabFolder.addSelectionListener(new TabMaximizeListener(this));
    // One card panel per folder holds the headers of its tabs. The first panel with a header
    // creates it showing no card, and later panels reuse it.
    CardPanel cardPanel = (CardPanel)tabFolder.getCardPanel();
    if (header != null) {
      boolean replaceCardPanel = false;
      if (cardPanel == null) {
        cardPanel = new CardPanel(false, true, false, false, tabFolder);
        cardPanel.showCard((Control)null);
        replaceCardPanel = true;
      }
      header.setParent(cardPanel);
      if (replaceCardPanel)
        tabFolder.setCardPanel(cardPanel);
    }
    // Only the selected tab puts its header on top of the card panel. Unselected tabs leave their
    // header hidden behind the current card.
    if (selected) {
      tabFolder.setSelection(tabItem);
      if (cardPanel != null)
        cardPanel.showCard(header);
    }
    tabFolder.addSelectionListener(new TabSelectionListener(this, tabFolder));
    // The listener sets the tab text and skin now and again whenever the panel reports a title
    // change. DisposeListener unregisters it when the folder goes away.
    final TitleListener titleListener = new DockTitleUpdater(this);
    titleListener.refreshTitle();
    titleListener.syncDock();
    content.addTitleListener(titleListener);
    tabFolder.addListener(SWT.Dispose, new DisposeListener(this, titleListener));
  }

  @NotNull
  public Control getFolder() {
    return folder;
  }

  /**
   * Needs a current folder, so it is valid only after attach. It selects this tab, focuses the
   * wrapper and refreshes the selected skin.
   */
  public void detach() {
    folder.setSelection(tabItem);
    content.focusControl(wrapper);
    syncTitle();
  }

  /**
   * The folder carries the "selected" skin class while the panel reports itself selected, and none
   * otherwise.
   */
  final void syncTitle() {
    boolean selected = content.isSelected();
    ControlTheme.setSkinClass(selected ? "selected" : null, folder);
  }

}
