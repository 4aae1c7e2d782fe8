/*
 * Opens a CreatePatchDialog2 that compares two entries and, on OK, hands the dialog to
 * DiffResultTask for saving. The context field is package-visible so that task can schedule work
 * with it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class DiffRunner extends BaseActionHandler {
   private final PatchSettingsProvider repository;
   private final SvnFieldContext cache;
   private final ChooserContext resolver;
   private final CheckableProvider viewer;
   final ActionContext context;

   public DiffRunner(@NotNull ActionState state, PatchSettingsProvider repository, SvnFieldContext cache, ChooserContext resolver, CheckableProvider viewer, @NotNull ActionContext context) {
      super(state);
      this.repository = repository;
      this.cache = cache;
      this.resolver = resolver;
      this.viewer = viewer;
      this.context = context;
      updateState();
   }

   protected void startDiff(@NotNull ActionState state) {
      DialogDisplayer dialog = this.context.getDialog();
      AbstractEntry first = null;
      AbstractEntry second = null;
      // Without an action state both sides stay null, and the dialog opens with no entries
      // preselected.
      if(this.context.getActionState() != null) {
         // The first and second selections are merged and split into a pair, and both sides are
         // cast to AbstractEntry.
         AuthnResult pair = CompareRepositoryCommand.pairOf(CompareRepositoryCommand.mergeItems(
                 this.context.getActionState().getListTargets(), this.context.getActionState().getTargetSet()));
         first = (AbstractEntry)pair.getFirst();
         second = (AbstractEntry)pair.getSecond();
      }

      CreatePatchDialog2 dialog2 = new CreatePatchDialog2(first, second, this.context, this.repository, this.viewer, this.cache, this.resolver, dialog);
      dialog2.show(new DiffResultTask(this, dialog2));
   }

   @Override
   protected void run(@NotNull Object o) {
      this.startDiff((ActionState)o);
   }
}
