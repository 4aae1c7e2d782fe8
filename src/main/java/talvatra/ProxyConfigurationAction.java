/*
 * Opens a MnemonicPanel with the build version and the dialog's proxy settings and prompt; when
 * any option is chosen, ProxyOptionListener closes the dialog with code 8.
 */
package talvatra;

class ProxyConfigurationAction extends Action2
{
  final TagBranchLayoutDialog dialog;

  ProxyConfigurationAction(TagBranchLayoutDialog tagBranchLayoutDialog, String s)
  {
    super(s);

    dialog = tagBranchLayoutDialog;
  }

  @Override
  protected void runAction()
  {
    final MnemonicPanel mnemonicPanel = new MnemonicPanel(BuildInfo2.getVersion(), dialog.repository, dialog.proxyConfig, dialog.getDisplayer());

    mnemonicPanel.show(new ProxyOptionListener(this));
  }
}
