/*
 * Copies the selected entry's revision number as decimal text through CopyToClipboardAction.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

class CopyRevisionAction extends CopyToClipboardAction {
  final RevisionChooserDialog dialog;

  CopyRevisionAction(RevisionChooserDialog dialog, String text, Composite composite) {
    super(dialog, text, composite);
    this.dialog = dialog;
  }

  @Override
  protected String getCopyText(RevisionEntry3 entry) {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // For example, revision 1234 is copied as "1234", without any label the entry carries.
    String revision = String.valueOf(entry.getDate().getRevision());

    if (revision == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return revision;
  }
}
