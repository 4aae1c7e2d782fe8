/*
 * Browser action for TagBranchLayoutDialog: closes it with -1 when openInBrowser returns true,
 * otherwise with 4.
 */
package talvatra;

class TagBranchLayoutAction extends BrowseUrlAction
{
  final TagBranchLayoutDialog dialog;

  TagBranchLayoutAction(TagBranchLayoutDialog tagBranchLayoutDialog, String label, String url, String title, DialogDisplayer displayer)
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
