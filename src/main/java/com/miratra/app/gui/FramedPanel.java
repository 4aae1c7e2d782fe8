/*
 * The constructor builds a two-level frame: an outlined composite from WidgetFactory and a
 * bordered composite inside it, both with FillLayout so the single child stretches over the whole
 * frame.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * An outlined panel holding one bordered content area, into which a table or tree is built; the
 * panel is what gets placed in the parent.
 */
public class FramedPanel {
  @NotNull
  private final Composite panel;
  @NotNull
  private final Composite content;

  protected FramedPanel(@NotNull Composite parent) {
    panel = WidgetFactory.createCompositeWithOutline(parent);
    panel.setLayout(new FillLayout());
    // The content is the panel's only child, so the panel's FillLayout gives it all the panel's
    // space.
    content = new Composite(panel, SWT.BORDER);
    content.setLayout(new FillLayout());
  }

  /**
   * createForTable and createForTree build identical frames.
   */
  @NotNull
  public static FramedPanel createForTable(@NotNull Composite parent) {
    return new FramedPanel(parent);
  }

  @NotNull
  public static FramedPanel createForTree(@NotNull Composite parent) {
    return new FramedPanel(parent);
  }

  /**
   * The outer panel, placed in the parent.
   */
  @NotNull
  public Composite getPanel() {
    return panel;
  }

  /**
   * The inner area the table or tree is built in.
   */
  @NotNull
  public Composite getContent() {
    return content;
  }
}
