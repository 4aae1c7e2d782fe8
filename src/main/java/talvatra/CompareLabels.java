/*
 * Supplies the fixed English strings for the repository compare dialog and its related views
 * through static getters, so every caller uses the same wording. The dialog title is the
 * repository title passed through DialogMessages.withEllipsis, and the group name comes from
 * DiffLabels instead of being defined here.
 */
package talvatra;

public final class CompareLabels {
   public static String getTitle() {
      return DialogMessages.withEllipsis(getRepositoryTitle());
   }

   public static String getRepositoryTitle() {
      return "Compare Repository Files or Directories";
   }

   public static String getGroupName() {
      return DiffLabels.getIgnoreAncestryText();
   }

   public static String getCompareLabel() {
      return "Compare";
   }

   public static String getShowChangesLabel() {
      return "Show Changes";
   }

   public static String getChangesLabel() {
      return "Changes";
   }

   public static String getShowChangesDescription() {
      return "Show the changes for the selected file using the file compare.";
   }

   public static String getSubdirectoriesLabel() {
      return "Files from Subdirectories";
   }

   public static String getSubdirectoriesDescription() {
      return "If selected, files from subdirectories are also shown.";
   }

   public static String getContentLabel() {
      return "Content";
   }

   public static String getPropertiesLabel() {
      return "Properties";
   }

   public static String getModificationLabel() {
      return "Modification";
   }

   /**
    * Returns the same text as getCompareLabel but is a separate getter; CompareRepositoryDialog
    * uses this one for its OK button.
    */
   public static String getCompareButtonLabel() {
      return "Compare";
   }
}
