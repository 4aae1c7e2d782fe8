/*
 * Ignores which option was picked and closes the owning action's dialog with code 8, the same code
 * as that dialog's Retry button.
 */
package talvatra;

class ProxyOptionListener implements DialogOptionHandler
{
  final ProxyConfigurationAction owner;

  ProxyOptionListener(ProxyConfigurationAction proxyConfigurationAction)
  {
    owner = proxyConfigurationAction;
  }

  @Override
  public void handleOption(int i)
  {
    owner.dialog.close(8);
  }
}
