/*
 * Base class for dockable panels. The DockManager side calls setManager, adds title listeners and
 * flips setActive, while subclasses supply the content and the header. Title and selection changes
 * reach the tab through the TitleListener callbacks refreshTitle and syncDock.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A panel that a {@link DockManager} shows as a tab: it has a name (its key in the layout) and a
 * title (the tab text), creates its content and an optional header for the tab row, and is marked
 * as selected while it holds the focus.
 */
public abstract class BasePanel {
  private final String name;
  private String title;
  /**
   * Listeners are called from a copy of this list, so a listener may add or remove listeners while
   * it is being told.
   */
  private final List<TitleListener> titleListeners = new ArrayList<>();
  /**
   * Null until setManager is called; until then isShown returns false.
   */
  private DockManager manager;
  private boolean active;

  protected BasePanel(@NotNull String name, @NotNull String title) {
    this.name = name;
    this.title = title;
  }

  /**
   * The content of the tab; called once, before {@link #createHeader}.
   */
  @NotNull
  protected abstract Control createContent(@NotNull Composite parent);

  /**
   * The header shown in the tab row while the tab is selected, or null for none; called once, after
   * {@link #createContent}.
   */
  @Nullable
  protected Control createHeader(@NotNull Composite parent) {
    return null;
  }

  /**
   * Called once after the content and the header have been created.
   */
  protected void initialize() {
  }

  /**
   * Moves the focus into the panel, whose controls are inside the given control.
   */
  protected void focusControl(@NotNull Control control) {
    // The default hands the control to SwtUtils.focusFirstFocusable; a subclass overrides this
    // method to focus a particular control instead.
    SwtUtils.focusFirstFocusable(control);
  }

  /**
   * Whether the user may close (hide) the panel.
   */
  public boolean hasCloseButton() {
    return true;
  }

  @NotNull
  public final String getName() {
    return name;
  }

  @NotNull
  public final String getTitle() {
    return title;
  }

  public final void setTitle(@NotNull String title) {
    // An equal title is ignored, so listeners hear only real changes.
    if (title.equals(this.title)) {
      return;
    }
    this.title = title;
    for (TitleListener listener : new ArrayList<>(titleListeners)) {
      listener.refreshTitle();
    }
  }

  /**
   * Whether the panel holds the focus.
   */
  public final boolean isSelected() {
    return active;
  }

  final void setActive(boolean active) {
    // The same rule as for the title applies: only a real change of the flag calls syncDock on the
    // listeners.
    if (this.active == active) {
      return;
    }
    this.active = active;
    for (TitleListener listener : new ArrayList<>(titleListeners)) {
      listener.syncDock();
    }
  }

  /**
   * Shows the panel: docks it and selects its tab. True when it was hidden or behind another tab,
   * so it has only now been shown; a preview's change navigation then stops there.
   */
  public final boolean isShown() {
    // Short-circuits when there is no manager, so showControl is asked only once a manager is set,
    // with the panel's name as the key.
    return manager != null && manager.showControl(name);
  }

  final void setManager(@NotNull DockManager manager) {
    this.manager = manager;
  }

  final void addTitleListener(@NotNull TitleListener listener) {
    titleListeners.add(listener);
  }

  final void removeTitleListener(@NotNull TitleListener listener) {
    titleListeners.remove(listener);
  }

  @Override
  public String toString() {
    return name;
  }
}
