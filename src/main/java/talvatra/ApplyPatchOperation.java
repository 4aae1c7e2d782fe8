/*
 * Action for a single flagged target. It opens the apply-patch dialog and hands the dialog to an
 * ApplyPatchTask that runs the patch when the user confirms. create returns null when the
 * context's capabilities are not supported, so callers must cope with a missing action. Only the
 * target-set entry point does work; the list and selection-state entry points throw BugException.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ApplyPatchOperation extends MultiActionHandler {
  private final PatchSettingsProvider settingsProvider;

  public static ApplyPatchOperation create(@NotNull ActionState actionState, @NotNull ActionContext context, @NotNull PatchSettingsProvider provider) {
    // A null result means the action is not offered at all.
    return !context.getCapabilities().isSupported() ? null : new ApplyPatchOperation(actionState, context, provider);
  }

  private ApplyPatchOperation(@NotNull ActionState actionState, @NotNull ActionContext context, @NotNull PatchSettingsProvider provider) {
    super(actionState, context);

    settingsProvider = provider;

    initialize();
  }

  @Override
  protected boolean isApplicable(@NotNull ListTargets targets, @NotNull TargetSet set, @NotNull SelectionState selectionState) {
    return set.isSingleTarget(true) && set.isSingleFlagged(true);
  }

  @Override
  protected void perform(@NotNull ActionState actionState, @NotNull ListTargets targets) {
    throw new BugException();
  }

  @Override
  protected void performWithTargets(@NotNull ActionState actionState, @NotNull TargetSet set) {
    DialogDisplayer displayer = context.getSettings();
    // isApplicable accepted only a single target, so a null here is treated as an error.
    FileNode2 node = Log2.requireNonNull(set.getSingleTarget());

    // Settings are fetched on every run, so the dialog's prefill reflects the provider's current
    // state.
    PatchUrlsSettings settings = settingsProvider.getPatchSettings();

    ApplyPatchDialog dialog = new ApplyPatchDialog(context, settings, displayer);
    // The task holds the dialog so it can read the values captured at OK, and show receives the
    // task as the confirm handler.
    ApplyPatchTask command = new ApplyPatchTask(this, node, dialog);
    dialog.show(command);
  }

  @Override
  protected void performWithState(@NotNull ActionState actionState, @NotNull SelectionState selectionState) {
    throw new BugException();
  }
}
