/*
 * Warning dialog whose first button opens a configuration URL in the browser through a
 * ProjectLayoutAction. createButtons lays out that browser button, an optional second affirmative
 * button with code 4, and a Close button with code -1, and returns the browser button to the
 * superclass.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;

final class ConfigureLayoutDialog extends AbstractMessageDialog
{
  private final BrowseUrlAction configureAction;
  private final boolean showConfigure;

  public ConfigureLayoutDialog(String title, String instructions, String configUrl, boolean canConfigure, DialogDisplayer displayer)
  {
    super(WARNING, title, instructions, LicenseWizardStrings.getManualLicenseText(configUrl), displayer);
    // The check runs after the super call, so the superclass has already been handed the displayer
    // before a null one is rejected here.
    if (displayer==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }

    showConfigure = canConfigure;
    configureAction = new ProjectLayoutAction(this, LicenseWizardStrings.getOpenBrowserLabel(), configUrl, title, displayer);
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

    final Button button = addButton(configureAction, ButtonRole.AFFIRMATION, bar, mnemonics);

    // The extra button is added only when the constructor was told configuration is possible.
    if (showConfigure)
    {
      createLabeledButton(LicenseWizardStrings.getFoundationLabel(), 4, ButtonRole.AFFIRMATION, bar, mnemonics);
    }

    // Close gets no mnemonics; its -1 is also the code ProjectLayoutAction closes with after
    // openInBrowser returns true.
    createLabeledButton(DialogMessages.getClose(), -1, ButtonRole.CANCEL, bar, null);
    return button;
  }
}
