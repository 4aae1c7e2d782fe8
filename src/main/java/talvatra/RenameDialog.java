/*
 * Asks for a new name in a single-line field prefilled with the current one. OK starts disabled
 * and is re-evaluated on every edit, enabled whenever the field's value is non-null. Performing OK
 * copies the field's text into enteredName, which confirmation tasks such as RenameGroupTask read
 * afterwards; before that, getEnteredName returns null.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.DialogHost;
import com.miratra.app.gui.WidgetFactory;

final class RenameDialog extends MessageDialog implements EditorValueListener {
  private final String title;
  private final String label;
  private LimitedTextField textField;
  private String enteredName;

  /**
   * The first parameter is the prefilled field text, not the window title; windowTitle sets the
   * title bar.
   */
  public RenameDialog(String title, String windowTitle, String header, String message, String label, String buttonText, @NotNull DialogDisplayer options) {
      super(268437616, header, message, options);
      this.title = title;
      this.label = label;
      this.setTitle(windowTitle);
      this.getOkAction().setLabel(buttonText);
      this.getOkAction().setEnabled(false);
  }

  /**
   * The dialog for renaming a working-copy item, prefilled with its current name; it keeps its
   * size in the host under "rename".
   */
  @NotNull
  public static RenameDialog create(String name, boolean directory, @NotNull DialogHost host, @NotNull DialogDisplayer options) {
      // Only the wording differs between the two kinds, for example "Rename directory" and "Enter
      // the new name of the directory."
      final String kind = directory ? "directory" : "file";
      final RenameDialog dialog = new RenameDialog(name, "Rename", "Rename " + kind, "Enter the new name of the " + kind + ".", "Name", "Rename", options);
      dialog.loadSizeState("rename", host);
      return dialog;
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      this.textField = LimitedTextField.createSingleLine(this.label, composite);
      this.textField.ensureInitialized();
      this.textField.setVisibleLength(20);
      this.textField.setText(this.title);
      // The whole prefilled name is selected, so typing replaces it.
      this.textField.getTextWidget().selectAll();
      // The listener is added after setText, so prefilling does not enable OK; it stays disabled
      // until the first edit.
      this.textField.addEditorListener(this);
      FormBuilder.layoutSingle(this.textField);
      return composite;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
      this.updateOkState();
  }

  @Override
  protected void performOk() {
      // The raw text is captured before the base performOk runs, so it is already set when
      // confirmation code reads it.
      this.enteredName = this.textField.getText();
      super.performOk();
  }

  public String getEnteredName() {
      return this.enteredName;
  }

  private void updateOkState() {
      this.getOkAction().setEnabled(this.textField.getValue() != null);
  }
}
