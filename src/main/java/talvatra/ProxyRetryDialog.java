/*
 * Runs a ProxyButtonBar dialog for a failed connection, passing on the error text (held in the
 * host field), the details rendered to a string when the dialog is created, the user name, the
 * proxy settings, the credential prompt and the parent displayer. handleConnectError reads its
 * isConfirmed result to choose between retrying and aborting.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ProxyRetryDialog extends DialogRunner {
  final String host;
  final StringBuilder details;
  final String userName;
  final HttpProxySettings settings;
  final AuthenticationPrompt credentials;
  final DialogDisplayer parent;

  ProxyRetryDialog(String host, StringBuilder details, String userName, HttpProxySettings settings, AuthenticationPrompt credentials, DialogDisplayer parent) {
    super();
    this.host = host;
    this.details = details;
    this.userName = userName;
    this.settings = settings;
    this.credentials = credentials;
    this.parent = parent;
  }

  @Override
  @NotNull
  protected BaseDialog createDialog() {
    BaseDialog dialog = new ProxyButtonBar(host, details.toString(), userName, settings, credentials, parent);
    if (dialog == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return dialog;
  }
}
