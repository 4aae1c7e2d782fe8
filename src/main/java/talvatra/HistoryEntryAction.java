/*
 * Menu action for one remembered URL: its label is that URL, and performing it copies the URL into
 * the dialog's target field.
 */
package talvatra;

final class HistoryEntryAction extends Action2 {
  private final RepoUrl url;
  final RelocateDialog dialog;

  HistoryEntryAction(RelocateDialog dialog, RepoUrl url) {
    super();
    this.dialog = dialog;
    this.url = url;
    setLabel(url.getUrl());
  }

  @Override
  protected void perform() {
    dialog.urlField.setValue(url.getUrl());
  }
}
