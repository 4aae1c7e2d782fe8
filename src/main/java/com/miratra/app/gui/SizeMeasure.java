/*
 * Maps a point to one of its coordinates; the sash axes implement it.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Picks one axis of a size.
 */
interface SizeMeasure {
    int measure(@NotNull Point size);
}
