/*
 * Holds the fixed English strings shown by the patch dialogs and the options panel, so each label
 * is defined in one place. The two title methods reuse the plain texts and pass them through
 * DialogMessages.withEllipsis.
 */
package talvatra;

public final class DiffLabels {
   public static String getCreatePatchTitle() {
      return DialogMessages.withEllipsis(getCreatePatchText());
   }

   public static String getCreatePatchBetweenUrlsTitle() {
      return DialogMessages.withEllipsis(getBetweenUrlsText());
   }

   public static String getCreatePatchText() {
      return "Create Patch";
   }

   public static String getIgnoreAncestryText() {
      return "Ignore ancestry";
   }

   public static String getFromUrlText() {
      return "From URL";
   }

   public static String getRevisionText() {
      return "Revision";
   }

   public static String getToUrlText() {
      return "To URL";
   }

   public static String getRevisionLabelText() {
      return "Revision";
   }

   public static String getOutputFileText() {
      return "Output File";
   }

   public static String getBetweenUrlsText() {
      return "Create Patch between URLs";
   }

   /**
    * The next three texts label the whitespace choices built in DiffOptionsPanel; the EOL text
    * labels its separate checkbox.
    */
   public static String getWhitespaceText() {
      return "For Whitespaces";
   }

   public static String getNoSpecialHandlingText() {
      return "No special handling";
   }

   public static String getIgnoreAmountText() {
      return "Ignore changes in the amount";
   }

   public static String getIgnoreAllText() {
      return "Ignore them completely";
   }

   public static String getIgnoreEolText() {
      return "Ignore changes in EOL-Style";
   }

   public static String getCreatePatchDescription() {
      return "Create Patch";
   }
}
