/*
 * Read-only text field that records key combinations as a KeyStroke instead of characters.
 * ShortcutKeyListener turns key presses and releases into strokes, and FocusFilterRegistrar puts a
 * traversal filter on the display while the field has focus, so Tab, Escape and similar keys are
 * captured too. Dispose listeners release the Mac font and the filter. Each real change of the
 * stroke updates the text and fires a change.
 */
package talvatra;

import java.util.Objects;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShortcutInput extends LabeledEditor {
  private final Text text;
  /**
   * Package-visible so the key listener and the traversal filter can check for a modifier-only
   * stroke.
   */
  @Nullable
  KeyStroke shortcut;

  public ShortcutInput(@Nullable String labelText, @NotNull Composite parent) {
    super(labelText, parent);
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    text = WidgetFactory.createReadOnlyText(parent);
    // On Mac a font is created here and freed by ShortcutFontDisposer when the text is disposed.
    if (SystemInfo.isMac()) {
      Font font = new Font(text.getDisplay(), "Lucida Grande", 13, SWT.NORMAL);
      text.setFont(font);
      text.addListener(SWT.Dispose, new ShortcutFontDisposer(this, font));
    }
    text.addKeyListener(new ShortcutKeyListener(this));
    FocusFilterRegistrar filterRegistrar = new FocusFilterRegistrar(this, text.getDisplay());
    text.addFocusListener(filterRegistrar);
    text.addListener(SWT.Dispose, new ShortcutResetListener(this, filterRegistrar));
    setShortcut(null);
  }

  @Override
  @NotNull
  public Control getEditorControl() {
    Text result = text;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @Override
  public boolean isModified() {
    return true;
  }

  @Nullable
  public KeyStroke getShortcut() {
    return shortcut;
  }

  /**
   * An equal stroke returns without firing. A non-null stroke shows its display string with the
   * caret at the end, and null empties the field.
   */
  public void setShortcut(@Nullable KeyStroke shortcut) {
    if (Objects.equals(this.shortcut, shortcut)) {
      return;
    }
    this.shortcut = shortcut;
    if (shortcut != null) {
      String shortcutText = shortcut.toDisplayString();
      text.setText(shortcutText);
      text.setSelection(shortcutText.length());
    } else {
      text.setText("");
    }
    fireChange();
  }

  /**
   * Splits a combined code into its modifier bits and the rest. Example: SWT.CTRL + 'S' gives
   * modifiers SWT.CTRL and key 'S', while SWT.CTRL alone gives key 0, a modifier-only stroke.
   */
  static KeyStroke toShortcut(int keyCode) {
    int modifiers = keyCode & SWT.MODIFIER_MASK;
    int key;
    if (keyCode == modifiers) {
      key = 0;
    } else {
      key = keyCode - modifiers;
    }
    return KeyStroke.create(modifiers, key);
  }
}
