/*
 * Table column whose text is each issue's key; it is the first column the selection panel adds.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class KeyColumn extends AbstractTextColumn {
   final JiraIssueSelectionPanel owner;

   KeyColumn(JiraIssueSelectionPanel owner, String title) {
      super(title);
      this.owner = owner;
   }

   public String getKey(@NotNull JiraQuery issue) {
      if (issue == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return issue.getKey();
      }
   }

   @Override
   public String getText(@NotNull Object item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Rows must be JiraQuery objects, or the cast throws ClassCastException.
         return this.getKey((JiraQuery)item);
      }
   }
}
