/*
 * A static-only holder with a private constructor; createRadioButton passes its text, styler and
 * parent unchanged to WidgetFactory.createRadioButton.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class ButtonFactory {

  private ButtonFactory() {
  }

  /**
   * A radio button that belongs to the styler's group.
   */
  @NotNull
  public static Button createRadioButton(@NotNull String text, @NotNull ButtonStyler styler, @NotNull Composite parent) {
    return WidgetFactory.createRadioButton(text, styler, parent);
  }
}
