/*
 * Warning dialog for a failed connection that offers three buttons: open the proxy settings,
 * cancel, or retry. The proxy button runs a ProxyCheckAction, which reads this dialog's title,
 * settings and prompt fields directly to open the settings window.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ProxyButtonBar extends AbstractMessageDialog
{
    final String title;
    final HttpProxySettings proxySettings;
    final AuthenticationPrompt authPrompt;

    public ProxyButtonBar( @NotNull String message, @NotNull String openingAction, @NotNull String title, @NotNull HttpProxySettings proxySettings, @NotNull AuthenticationPrompt authPrompt, @NotNull DialogDisplayer displayer )
    {
        // The dialog heading is always the connection-failed title, and the title argument is kept
        // for the proxy settings window.
        super( WARNING, DialogMessages.getConnectionFailedTitle(), message, openingAction, displayer );
        this.title = title;
        this.proxySettings = proxySettings;
        this.authPrompt = authPrompt;
    }

    @Override
    protected Button createButtons( @NotNull ButtonBar buttonBar, @NotNull MnemonicBuilder mnemonicBuilder )
    {
        final String proxyDialogTitle = DialogMessages.withEllipsis( DialogMessages.getProxyDialogTitle() );
        final ProxyCheckAction proxyAction = new ProxyCheckAction( this, proxyDialogTitle );
        // The proxy action is added before the labelled buttons, so it comes first in the button
        // bar's order.
        buttonBar.addAction( proxyAction, ButtonRole.AFFIRMATION );

        // Cancel uses id -1 and retry uses id 2, and the retry button is the one handed back to
        // the base dialog.
        createLabeledButton( DialogMessages.getCancel(), -1, ButtonRole.CANCEL, buttonBar, null );
        return createLabeledButton( DialogMessages.getRetryLabel(), 2, ButtonRole.AFFIRMATION, buttonBar, null );
    }
}
