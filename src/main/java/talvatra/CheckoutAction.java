/*
 * Registers a 'checkout' command in the Main group and enables it only for a single unversioned
 * file. Running it shows a CheckoutDialog and exports its result through the settings store.
 */
package talvatra;

import java.io.File;

/**
 * 'Check Out' command that checks out a working copy from the repository.
 */
public final class CheckoutAction implements Command {
  final SettingsStore handler;

  public static void register(CommandServer2 server, ServerContext context) {
    server.registerCommand("checkout", new CheckoutAction(context.getSettings()), CheckoutStrings.checkOutTitle(), "Main");
  }

  private CheckoutAction(final SettingsStore handler) {
    this.handler = handler;
  }

  /**
   * With no single file the state is SKIP, a versioned file gives NO and an unversioned one gives
   * QUICK.
   */
  @Override
  public ExecutionMode getState(final FileStatusCache cache) {
    File file = cache.getSingleFile();
    if (file == null) {
      return ExecutionMode.SKIP;
    }
    return cache.getFileState(file).isVersioned()
            ? ExecutionMode.NO
            : ExecutionMode.QUICK;
  }

  @Override
  public void execute(final FileStatusCache cache, final CommandSession2 session,
                      final Finisher finisher, final Project project, final Logger2 logger) {
    File file = cache.getSingleFile();
    CheckoutDialog dialog = (CheckoutDialog) (session.runResult(new CheckoutTaskFactory(this, file, session)));
    // A null result ends the command without exporting anything.
    if (dialog == null) {
      return;
    }
    dialog.exportTo(session, handler);
  }
}
