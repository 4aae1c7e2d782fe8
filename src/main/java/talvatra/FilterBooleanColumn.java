/*
 * Ties the toggle behaviour of ToggleFlagAction to the view-unversioned-files flag of the file
 * filter settings. readFlag and writeFlag read and store only that flag, while execute and
 * isEnabled narrow their Object argument to ActionState and pass it to the superclass.
 */
package talvatra;

final class FilterBooleanColumn extends ToggleFlagAction {
   FilterBooleanColumn(ActionState actionState, RepositoryModel table, ProjectSource filter, Refreshable2 refreshable) {
      super(actionState, table, filter, refreshable);
   }

   protected boolean readFlag(FileFilterSettings settings) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return settings.isViewUnversionedFiles();
      }
   }

   protected void writeFlag(FileFilterSettings settings, boolean value) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         settings.setViewUnversionedFiles(value);
      }
   }

   protected void execute(Object actionState) {
      if (actionState == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // A null argument is rejected above with IllegalArgumentException; a non-ActionState
         // argument fails this cast with ClassCastException.
         super.performAction((ActionState)actionState);
      }
   }

   protected boolean isEnabled(Object actionState) {
      if (actionState == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return super.isEnabled((ActionState)actionState);
      }
   }
}
