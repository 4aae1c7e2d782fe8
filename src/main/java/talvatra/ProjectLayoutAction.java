/*
 * Browser action for ConfigureLayoutDialog: opens its URL and closes the dialog with -1 when
 * openInBrowser returns true, otherwise with 4.
 */
package talvatra;

class ProjectLayoutAction extends BrowseUrlAction
{
  final ConfigureLayoutDialog dialog;

  ProjectLayoutAction(ConfigureLayoutDialog tagBranchLayoutDialog, String label, String url, String title, DialogDisplayer displayer)
  {
    super(label, url, title, displayer);

    dialog = tagBranchLayoutDialog;
  }

  @Override
  protected void runAction()
  {
    dialog.close(openInBrowser() ? -1 : 4);
  }
}
