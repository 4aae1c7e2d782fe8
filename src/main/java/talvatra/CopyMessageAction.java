/*
 * Copies the selected entry's commit message; run and the selection check live in
 * CopyToClipboardAction.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

class CopyMessageAction extends CopyToClipboardAction {
  final RevisionChooserDialog dialog;

  CopyMessageAction(RevisionChooserDialog dialog, String text, Composite composite) {
    super(dialog, text, composite);
    this.dialog = dialog;
  }

  @Override
  protected String getCopyText(RevisionEntry3 entry) {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    String message = entry.getDate().getMessage();

    // A missing message raises IllegalStateException rather than copying empty text.
    if (message == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return message;
  }
}
