/*
 * Warning dialog carrying a firewall hint whose buttons are, in order, a Proxy action that opens
 * proxy settings, a browser action, Retry with code 8, an optional second affirmative button with
 * code 4, and Cancel with -1. The proxy settings and prompt are package-visible so
 * ProxyConfigurationAction can hand them to its panel. The mode decides which button createButtons
 * returns to the superclass.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;

final class TagBranchLayoutDialog extends AbstractMessageDialog
{
  final HttpProxySettings repository;
  final AuthenticationPrompt proxyConfig;

  private final BrowseUrlAction layoutAction;
  private final boolean useProxy;
  private final int mode;

  public TagBranchLayoutDialog(String title, String detailsText, int mode2, DialogDisplayer displayer, String configUrl, boolean proxyUsed, HttpProxySettings httpProxies, AuthenticationPrompt authPrompt)
  {
    super(WARNING, title, detailsText, LicenseWizardStrings.getFirewallHint(configUrl), displayer);
    // Checked after the super call, so the superclass has already received the displayer before a
    // null one is rejected.
    if (displayer==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }

    if (httpProxies==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    }

    if (authPrompt==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }

    repository = httpProxies;
    mode = mode2;
    useProxy = proxyUsed;
    proxyConfig = authPrompt;
    layoutAction = new TagBranchLayoutAction(this, LicenseWizardStrings.getOpenBrowserLabel(), configUrl, title, displayer);
  }

  @Override
  protected Button createButtons(ButtonBar bar, MnemonicBuilder mnemonics)
  {
    if (bar==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (mnemonics==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // A fresh proxy action is created on each call, while the browser action is built once in the
    // constructor.
    addButton(new ProxyConfigurationAction(this, DialogMessages.withEllipsis("Proxy")), ButtonRole.AFFIRMATION, bar, mnemonics);

    final Button button = addButton(layoutAction, ButtonRole.AFFIRMATION, bar, mnemonics);
    final Button button2 = createLabeledButton(LicenseWizardStrings.getRetryLabel(), 8, ButtonRole.AFFIRMATION, bar, mnemonics);

    // The extra button appears only when a proxy is in use and mode is positive.
    if (useProxy && mode>0)
    {
      createLabeledButton(LicenseWizardStrings.getFoundationLabel(), 4, ButtonRole.AFFIRMATION, bar, mnemonics);
    }

    createLabeledButton(DialogMessages.getCancel(), -1, ButtonRole.CANCEL, bar, null);
    // For example, mode 2 returns the Retry button, while mode 3 returns the browser button.
    return mode<3 ? button2 : button;
  }
}
