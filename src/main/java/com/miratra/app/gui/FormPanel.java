/*
 * Swaps FramedPanel's two accessors: getParent hands out the inner bordered area to build into,
 * and getContent the outer panel, so callers that place a content in their layout get the whole
 * frame.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A framed panel whose content area is handed out as the parent for the control built in it;
 * {@link #getContent()} is the outer panel placed in the parent.
 */
public final class FormPanel extends FramedPanel {

  private FormPanel(@NotNull Composite parent) {
    super(parent);
  }

  @NotNull
  public static FormPanel create(@NotNull Composite parent) {
    return new FormPanel(parent);
  }

  /**
   * The area to build the control in.
   */
  @NotNull
  public Composite getParent() {
    return super.getContent();
  }

  /**
   * The outer panel, placed in the parent.
   */
  @NotNull
  @Override
  public Composite getContent() {
    return getPanel();
  }
}
