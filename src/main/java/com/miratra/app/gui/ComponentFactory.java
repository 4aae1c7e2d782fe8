/*
 * A single-method factory that builds a component under a parent passed as a plain Object.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a component (an SWT control) inside the given parent.
 */
public interface ComponentFactory {

  Object createComponent(@NotNull Object parent);
}
