/*
 * Fixed user-facing strings for the merge-info editing action; only the title passes through
 * DialogMessages.withEllipsis, and the rest are returned as literals.
 */
package talvatra;

public final class MergeInfoTexts {
   public static String getMergeInfoTitle() {
      return DialogMessages.withEllipsis("Merge Info");
   }

   public static String getEditMergeInfoLabel() {
      return "Edit Merge Info";
   }

   public static String getEditMergeInfoTooltip() {
      return "Edit svn:mergeinfo (for advanced users only!)";
   }

   public static String getMergeInfoWarning() {
      return "Warning! Changing the svn:mergeinfo can seriously confuse merge-tracking. Alternatively use the Merge command with the \'Record only\' option selected.";
   }
}
