/*
 * Action in the update check dialog that opens the proxy settings panel. When the panel returns
 * the confirming option, it has the dialog perform its OK step again.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the proxy settings of the update check; once they are confirmed, the check runs again.
 */
final class RetryAction extends Action2 {
  @NotNull
  private final UpdateCheckDialog dialog;
  @NotNull
  private final SourceEntry source;
  @NotNull
  private final AuthenticationPrompt prompt;
  @NotNull
  private final DialogDisplayer displayer;

  RetryAction(@NotNull UpdateCheckDialog dialog, String text, @NotNull SourceEntry source, @NotNull AuthenticationPrompt prompt, @NotNull DialogDisplayer displayer) {
    super(text);
    this.dialog = dialog;
    this.source = source;
    this.prompt = prompt;
    this.displayer = displayer;
  }

  @Override
  protected void runAction() {
    // The panel gets the build version, the source's options, the prompt and the displayer; its
    // result arrives later in handleOption.
    new MnemonicPanel(BuildInfo2.getVersion(), source.getOptions(), prompt, displayer).show(new DialogOptionHandler() {
      @Override
      public void handleOption(int option) {
        // Only confirmed proxy settings start a new check.
        if (option == 2) {
          // performOk reruns the check in the dialog that offered this action.
          dialog.performOk();
        }
      }
    });
  }
}
