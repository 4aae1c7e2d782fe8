/*
 * Builds a one-row SWT tree whose root item opens and closes, and reports each change to the
 * subclass through onExpandedChanged. The root gets a dummy child only so that the tree offers it
 * as expandable. Space, the arrow traverse keys and mouse clicks change the state in code and
 * report it at once. Native Expand and Collapse events, routed through CollapsibleTreeListener,
 * are reported through a deferred refresh instead.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

import talvatra.ControlTheme;

/**
 * <p>A tree-like collapsible structure.</p>
 */
public abstract class CollapsibleTree {
    private final Tree tree;
    private final TreeItem rootItem;

    protected CollapsibleTree(@NotNull String text, @NotNull Composite parent) {
        tree = new Tree(parent, SWT.SINGLE | SWT.NO_SCROLL);
        tree.setBackground(parent.getBackground());
        ControlTheme.setSkinClass("inherit", tree);
        tree.addListener(SWT.EraseItem, new Listener() {
            @Override
            public void handleEvent(Event event) {
                SwtUtils.paintSelectionForeground(event);
                SwtUtils.paintSelectionBackground(event);
            }
        });

        rootItem = new TreeItem(tree, SWT.NONE);
        setTitle(text);

        LayoutUtil.applyTreeDefaults(tree);

        // dummy child, so the root item can be expanded
        new TreeItem(rootItem, SWT.NONE);

        CollapsibleTreeListener listener = new CollapsibleTreeListener(this);
        tree.addListener(SWT.KeyDown, listener);
        tree.addListener(SWT.Traverse, listener);
        tree.addListener(SWT.MouseUp, listener);
        tree.addListener(SWT.Expand, listener);
        tree.addListener(SWT.Collapse, listener);
    }

    public void setTitle(String text) {
        rootItem.setText(text);
    }

    public Control getControl() {
        return tree;
    }

    public boolean isExpanded() {
        return rootItem.getExpanded();
    }

    void handleKey(Event event) {
        // setExpanded raises no Expand or Collapse event, so the change is reported directly.
        // Setting doit to false and clearing the type stops the space key from reaching the tree's
        // own handling and the remaining listeners.
        if (event.keyCode == ' ') {
            rootItem.setExpanded(!isExpanded());
            refreshExpanded();
            event.doit = false;
            event.type = SWT.None;
        }
    }

    /**
     * Arrow-next only expands and arrow-previous only collapses. A key that would not change the
     * state does nothing and leaves doit as it is.
     */
    final void handleTraverse(Event event) {
        if (event.detail == SWT.TRAVERSE_ARROW_NEXT) {
            if (!isExpanded()) {
                rootItem.setExpanded(true);
                refreshExpanded();
            }
        } else if (event.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
            if (isExpanded()) {
                rootItem.setExpanded(false);
                refreshExpanded();
            }
        }
    }

    /**
     * Runs on MouseUp. A click on any row, whether the root or its dummy child, toggles the state.
     * A click on empty tree area finds no item and is ignored.
     */
    final void handleMouseDown(Event event) {
        TreeItem selectedItem = tree.getItem(new Point(event.x, event.y));
        if (selectedItem == null) {
            return;
        }
        rootItem.setExpanded(!isExpanded());
        refreshExpanded();
    }

    final void scheduleUpdate() {
        // The refresh is deferred so that it runs after the Expand or Collapse event instead of
        // inside it. The tree is passed so that the call is tied to its disposal.
        SwtThreads.runAsyncUnlessDisposed(() -> refreshExpanded(), tree);
    }

    private void refreshExpanded() {
        onExpandedChanged(isExpanded());
    }

    protected abstract void onExpandedChanged(boolean expanded);
}
