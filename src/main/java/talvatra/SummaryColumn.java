/*
 * Table column showing the value of each issue's getName, under the title the selection panel
 * passes in.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SummaryColumn extends AbstractTextColumn {
   final JiraIssueSelectionPanel owner;

   SummaryColumn(JiraIssueSelectionPanel owner, String title) {
      super(title);
      this.owner = owner;
   }

   public String getSummary(@NotNull JiraQuery issue) {
      if (issue == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return issue.getName();
      }
   }

   @Override
   public String getText(@NotNull Object item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Rows must be JiraQuery objects, or the cast throws ClassCastException; a null item is
         // rejected before the cast.
         return this.getSummary((JiraQuery)item);
      }
   }
}
