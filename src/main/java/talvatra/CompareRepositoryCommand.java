/*
 * Opens the repository compare dialog for the current selection and hands the dialog's result to a
 * scheduled two-revision diff. create returns null when the context's capabilities are
 * unavailable. execute gathers list items and targets with mergeItems and turns them into a left
 * and right pair with pairOf. It then shows a CompareRepositoryDialog preset with that pair. On
 * confirm, CompareRepositoryListener reads the package-visible fields context, compareContext and
 * contextProvider from this command.
 */
package talvatra;

import java.util.LinkedList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class CompareRepositoryCommand extends BaseActionHandler {
   final ActionContext context;
   private final PatchSettingsProvider repositoryInfo;
   final CompareContext compareContext;
   final ComparePanelContext contextProvider;
   private final SvnFieldContext historyProvider;
   private final ChooserContext settings;
   private final CheckableProvider dialogSettings;

   /**
    * Returns null rather than a command when capabilities are unavailable, so callers must check
    * the result.
    */
   public static CompareRepositoryCommand create(ActionState openState, PatchSettingsProvider repositoryInfo, CompareContext compareContext, ComparePanelContext contextProvider, SvnFieldContext historyProvider, ChooserContext settings, CheckableProvider dialogSettings, @NotNull ActionContext context) {
      return !context.getCapabilities().isAvailable() ? null : new CompareRepositoryCommand(openState, repositoryInfo, compareContext, contextProvider, historyProvider, settings, dialogSettings, context);
   }

   @NotNull
   public static List mergeItems(ListTargets itemModel, TargetSet targets) {
      // List items go in first and targets after them, so the first list item becomes the left
      // path in pairOf. A null source adds nothing, and if both are null the list is empty.
      List possibleSelectedItems = new LinkedList();
      if (itemModel != null) {
         possibleSelectedItems.addAll(itemModel.getItems());
      }

      if (targets != null) {
         possibleSelectedItems.addAll(targets.getTargets());
      }

      return possibleSelectedItems;
   }

   // One selected item is compared with itself, two items with each other.
   @NotNull
   public static AuthnResult pairOf(@NotNull List possibleSelectedItems) {
      AbstractEntry path1 = null;
      AbstractEntry path2 = null;
      if (possibleSelectedItems.size() == 1) {
         path1 = (AbstractEntry)possibleSelectedItems.get(0);
         path2 = path1;
      }

      if (possibleSelectedItems.size() == 2) {
         path1 = (AbstractEntry)possibleSelectedItems.get(0);
         path2 = (AbstractEntry)possibleSelectedItems.get(1);
      }

      // With zero items or more than two, both paths stay null in the result. The elements must be
      // AbstractEntry, or the casts above throw ClassCastException.
      AuthnResult result = new AuthnResult(path1, path2);
      return result;
   }

   private CompareRepositoryCommand(@NotNull ActionState openState, PatchSettingsProvider repositoryInfo, CompareContext compareContext, ComparePanelContext contextProvider, SvnFieldContext historyProvider, ChooserContext settings, CheckableProvider dialogSettings, @NotNull ActionContext context) {
      super(openState);
      this.repositoryInfo = repositoryInfo;
      this.compareContext = compareContext;
      this.contextProvider = contextProvider;
      this.historyProvider = historyProvider;
      this.settings = settings;
      this.dialogSettings = dialogSettings;
      this.context = context;
      // init runs only after every field has been assigned above.
      this.init();
   }

   protected void execute(@NotNull ActionState state) {
      DialogDisplayer dialogs = this.context.getDialogs();
      AbstractEntry pathLeft = null;
      AbstractEntry pathRight = null;
      // Without an action state both paths stay null, and the dialog is still created and shown.
      if (this.context.getActionState() != null) {
         AuthnResult paths = pairOf(mergeItems(this.context.getActionState().getListTargets(), this.context.getActionState().getTargetSet()));
         pathLeft = (AbstractEntry)paths.getFirst();
         pathRight = (AbstractEntry)paths.getSecond();
      }

      CompareRepositoryDialog dialog = new CompareRepositoryDialog(pathLeft, pathRight, this.context, this.repositoryInfo, this.dialogSettings, this.historyProvider, this.settings, dialogs);
      // The listener keeps this command so that on OK it can reach the contexts it needs to
      // schedule the diff.
      dialog.show(new CompareRepositoryListener(this, dialog));
   }

   @Override
   protected void run(@NotNull Object state) {
      this.execute((ActionState)state);
   }
}
