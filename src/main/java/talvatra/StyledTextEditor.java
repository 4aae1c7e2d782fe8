/*
 * TextInput backed by an SWT StyledText that wraps, has a border and a vertical scroll bar, and
 * starts with a 300 by 120 preferred size. Values are written through TextWidgets.setText and read
 * from the widget's text. Change notification goes through an EditorModifyListener that
 * installListener attaches to the widget.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class StyledTextEditor extends TextInput {
  private final StyledText textWidget;

  public StyledTextEditor(String title, @NotNull Composite parent) {
    super(title, parent);

    // Space, tab, CR and LF are handed to the base class as trim characters.
    setTrimChars(" \t\r\n");

    textWidget = com.miratra.app.gui.WidgetFactory.createStyledText(parent, SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
    com.miratra.app.gui.SizeHints.setPreferredSize(textWidget, new Point(300, 120));

    new com.miratra.app.gui.StyledTextSupport(textWidget);
  }

  @Override
  public void setValue(String text) {
    TextWidgets.setText(text, textWidget);
  }

  @NotNull
  public StyledText getTextWidget() {
    return textWidget;
  }

  @Override
  protected String getRawValue() {
    return textWidget.getText();
  }

  @Override
  protected void installListener() {
    textWidget.addModifyListener(new EditorModifyListener(this));
  }

  @Override
  @NotNull
  public Control getEditorControl() {
    return textWidget;
  }

  @Override
  protected void onEnabledChanged() {
    final boolean enabled = isEnabled();
    textWidget.setEnabled(enabled);
    // A disabled widget takes the system widget-background colour, and null restores the default
    // background when it is enabled.
    textWidget.setBackground(enabled ? null : textWidget.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

    // The inherited label is updated only when one exists.
    if (label != null) {
      label.setEnabled(enabled);
    }
  }

  public void applyTo(AbstractCompleter completerManager) {
    completerManager.bindStyledText(textWidget);
  }

  public void setPreferredSize(@NotNull Point size) {
    com.miratra.app.gui.SizeHints.setPreferredSize(textWidget, size);
  }

  @Override
  @NotNull
  public Control getControl2() {
    // Returns the same widget as getEditorControl.
    return getTextWidget();
  }
}
