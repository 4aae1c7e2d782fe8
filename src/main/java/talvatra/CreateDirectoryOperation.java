/*
 * Action that offers to create a local directory when exactly one target in a supported change
 * state is selected. performWithTargets opens CreateDirectoryDialog with a
 * CreateDirectoryConfirmHandler, which builds and runs the command. parsePath is shared by the
 * dialog's validation and its OK step, so both accept the same input.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateDirectoryOperation extends ActionHandler2 {
    @Nullable
    public static CreateDirectoryOperation create(@NotNull ActionState state, @NotNull ActionContext context) {
        // Returns null, and so no action, when the context's expirable is not available.
        return !context.getExpirable().isAvailable() ? null : new CreateDirectoryOperation(state, context);
    }

    @Nullable
    public static RepositoryPath parsePath(String text) {
        // Invalid text and the root path both give null, which callers treat as rejected input.
        if (!RepositoryPath.isValid(text)) {
            return null;
        } else {
            RepositoryPath path = RepositoryPath.fromString(text);
            return path.isRoot() ? null : path;
        }
    }

  private CreateDirectoryOperation(@NotNull ActionState state, @NotNull ActionContext context) {
    super(state, context);
    this.updateState();
  }

  @Override
  protected boolean isApplicable(ListTargets listTargets, TargetSet targets) {
    // getSingleTarget being non-null is the single-selection rule that
    // CreateDirectoryConfirmHandler relies on.
    return targets.getSingleTarget() != null && targets.allIn(CreateDirectoryCommand.supportedStates, true);
  }

  @Override
  protected void perform(ActionState state, ListTargets gather) {
        // This entry is not expected to be reached; the action works through performWithTargets.
        Log2.assertTrue(false);
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet targets) {
    CreateDirectoryDialog dialog = new CreateDirectoryDialog(this.context.getDisplayer());
    dialog.show(new CreateDirectoryConfirmHandler(this, dialog, targets));
    }

    static RunContext createTitle() {
    return RunContext.of("Create Directory");
  }
}
