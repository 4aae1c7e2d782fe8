/*
 * Action that opens a MnemonicPanel on the owning dialog's title, proxy settings, prompt and
 * displayer, passing DialogOptionHandler.DUMMY to show.
 */
package talvatra;

class ProxyCheckAction
    extends Action2
{
    final ProxyButtonBar owner;

    ProxyCheckAction( ProxyButtonBar owner, String title )
    {
        super( title );
        this.owner = owner;
    }

    @Override
    protected void execute()
    {
        new MnemonicPanel( owner.title, owner.proxySettings, owner.authPrompt, owner.getDisplayer() ).show( DialogOptionHandler.DUMMY );
    }
}
