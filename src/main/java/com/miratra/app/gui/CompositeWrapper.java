/*
 * Exposes a FramedPanel's content area and outer panel under the names getTopControl and
 * getComposite. Instances come only from create, since the constructor is private.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A framed panel: {@link #getTopControl()} is the area to build the control in,
 * {@link #getComposite()} the outer panel placed in the parent.
 */
public final class CompositeWrapper extends FramedPanel {

  private CompositeWrapper(@NotNull Composite parent) {
    super(parent);
  }

  @NotNull
  public static CompositeWrapper create(@NotNull Composite parent) {
    return new CompositeWrapper(parent);
  }

  @NotNull
  public Composite getTopControl() {
    return getContent();
  }

  @NotNull
  public Composite getComposite() {
    return getPanel();
  }
}
