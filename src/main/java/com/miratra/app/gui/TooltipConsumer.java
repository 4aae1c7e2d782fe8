/*
 * Callback that receives the tooltip built for a point, or null when there is none.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.Nullable;

/**
 * Receives the tooltip built for a point; null when there is none.
 */
public interface TooltipConsumer {
    void accept(@Nullable RichTextBuilder tooltip);
}
