/*
 * Factory for page-raising actions; createAction is a default alias that always delegates to
 * create with the same page name.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

import talvatra.Action2;

/**
 * Creates the action that brings a page of a window to front, by the page's name.
 */
public interface WindowActionFactory {
    @NotNull
    Action2 create(@NotNull String pageName);

    @NotNull
    default Action2 createAction(@NotNull String pageName) {
        return create(pageName);
    }
}
