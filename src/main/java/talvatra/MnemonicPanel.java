/*
 * Dialog that shows a ProxySettingsEditor filled from the current proxy settings and
 * authentication prompt. On OK it saves the editor into the settings; a ProxyConfigException is
 * reported and the default OK handling is skipped, otherwise that handling is handed to the
 * editor's validation.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class MnemonicPanel extends StandardDialog {
  private final HttpProxySettings settings;
  private final AuthenticationPrompt action;
  private final ProxySettingsEditor panel;

  public MnemonicPanel(String proxySettings, @NotNull HttpProxySettings settings, @NotNull AuthenticationPrompt action, @NotNull DialogDisplayer displayer) {
    super(2160, displayer);
    this.settings = settings;
    this.action = action;
    this.panel = new ProxySettingsEditor(proxySettings, true);

    setTitle(DialogMessages.getProxyDialogTitle());
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    Control composite = this.panel.createControl(parent);

    this.panel.updateFrom(this.settings, this.action);
    this.panel.setContext(this.dialogState);
    if (composite == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return composite;
    }
  }

  @Override
  protected void performOk() {
    try {
      this.panel.saveTo(this.settings);
    } catch (ProxyConfigException exc) {
      ErrorReporter.report(exc, this.getDisplayer());
      return;
    }

    // super.performOk is deferred into this callback, so the dialog's normal OK step happens only
    // if validateThen runs it.
    this.panel.validateThen(this.action, new Runnable() {
      @Override
      public void run() {
        MnemonicPanel.super.performOk();
      }
    });
  }
}
