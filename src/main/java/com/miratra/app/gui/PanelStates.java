/*
 * Stores and returns one window's serialized dock layout string; getLayout may return null, but
 * setLayout takes only a non-null value.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the serialized dock layout of one window between sessions; null while none was stored.
 */
public interface PanelStates {
    @Nullable
    String getLayout();

    void setLayout(@NotNull String layout);
}
