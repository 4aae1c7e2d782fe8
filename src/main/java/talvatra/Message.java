/*
 * Builds a message dialog with the standard dialog trim. The title goes both to the superclass
 * constructor and to setTitle, the description becomes the detail text, and the dialog's own
 * content area is left as an empty composite.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A message dialog: the title, the message text and, below it, the description.
 */
public final class Message extends MessageDialog {

  public Message(String title, String text, String description, @NotNull DialogDisplayer displayer) {
    super(SWT.DIALOG_TRIM, title, text, displayer);
    setTitle(title);
    setDetail(description);
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent) {
    // The content area holds no widgets, so everything shown comes from the title and detail set
    // in the constructor.
    return new Composite(parent, SWT.NONE);
  }
}
