/*
 * Dialog button over a text input that, when pressed, shows the popup menu last given to
 * setMenuProvider for the button.
 */
package talvatra;

import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.PopupMenus;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public class TextOptionsPage extends DialogButton {
  private PopupMenuHandler control;

  public TextOptionsPage(@NotNull final TextInput target, @NotNull final String title, @NotNull final Composite parent) {
    super(target, Icons3.getEditorMenuChooser(), title, parent);
  }

  @Override
  protected final void onPressed() {
    PopupMenus.showMenu(getButton(), control);
  }

  public final void setMenuProvider(@NotNull final PopupMenuHandler control) {
    this.control = control;
  }

  public final String getInputText() {
    return handler.getValue();
  }

  /**
   * Unlike getInputText, this returns the handler's value-or-empty form rather than the raw value.
   */
  public final String getLabelText() {
    return handler.getValueOrEmpty();
  }
}
