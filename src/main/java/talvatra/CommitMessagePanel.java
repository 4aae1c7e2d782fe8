/*
 * Commit-message dialog that builds an editor from the supplied factory, seeded with the initial
 * text, and on OK copies the editor's value into message before the base dialog finishes. The
 * title and the message text above the editor are set in the constructor, while the checkbox
 * title, tooltip and icon go to MessageDialog.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CommitMessagePanel extends MessageDialog {

  private final String initialText;
  private final MessageEditorFactory editorFactory;
  private TextInput editor;

  private String message;

  public CommitMessagePanel(final String title,
                            final String message,
                            final String checkboxTitle,
                            final String checkboxTooltip,
                            final Image icon,
                            final String initialText,
                            final MessageEditorFactory editorFactory,
                            @NotNull final DialogDisplayer displayer) {
    // Style bits: dialog trim, resizable, and shown as a sheet.
    super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.SHEET, checkboxTitle, checkboxTooltip, icon, displayer);

    this.initialText = initialText;
    this.editorFactory = editorFactory;

    setTitle(title);
    getMessagePanel().setText(message);
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull final Composite parent) {
    final Composite panel = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);

    // The editor exists only after createContent, so performOk depends on the content having been
    // built. The factory receives a null title.
    editor = editorFactory.create(null, getDisplayer(), panel);
    editor.setValue(initialText);

    final FormBuilder formBuilder = FormBuilder.create(panel);
    formBuilder.fill();
    formBuilder.setSpacing(50);
    formBuilder.add(editor.getEditorControl(), 0, 0);

    return panel;
  }

  @Override
  protected void performOk() {
    // The value is read before super.performOk runs, so getPath returns it afterwards.
    message = editor.getValueOrEmpty();

    super.performOk();
  }

  /**
   * Returns the captured message text, despite its name. It is null until performOk has run.
   */
  public String getPath() {
    return message;
  }
}
