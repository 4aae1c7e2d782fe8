/*
 * Exposes a FramedPanel's content area and outer panel under the names getParent and getComposite.
 * Instances come only from create, since the constructor is private.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A framed panel: {@link #getParent()} is the area to build the control in, {@link #getComposite()}
 * the outer panel placed in the parent.
 */
public final class ContainerBuilder extends FramedPanel {

  private ContainerBuilder(@NotNull Composite parent) {
    super(parent);
  }

  @NotNull
  public static ContainerBuilder create(@NotNull Composite parent) {
    return new ContainerBuilder(parent);
  }

  @NotNull
  public Composite getParent() {
    return getContent();
  }

  @NotNull
  public Composite getComposite() {
    return getPanel();
  }
}
