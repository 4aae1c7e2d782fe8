/*
 * Shows and orders issue rows by their first fix version, which it takes as element 0 of the
 * issue's getLabels list. getText shows that entry's description, or an empty string when the list
 * is empty. compare orders rows by the entry's rank, and Comparators applies the ascending flag.
 * Both paths go through firstVersion, so the displayed value and the ordering always agree on
 * which entry counts.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class FixVersionColumn extends AbstractMergeInfoRenderer {
   final JiraIssueSelectionPanel owner;

   FixVersionColumn(JiraIssueSelectionPanel owner, String title) {
      super(title);
      this.owner = owner;
   }

   /**
    * Only the first entry is shown: an issue with entries [A, B] shows A's description, and B
    * never appears.
    */
   public String getFixVersionName(@NotNull JiraQuery issue) {
      if (issue == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         NamedEntry version = this.firstVersion(issue);
         return version != null ? version.getDescription() : "";
      }
   }

   /**
    * For example, entries with ranks 3 and 1001 are compared as 3 against 1001. An issue with no
    * entry is compared as 2147483647, the largest int value.
    */
   public int compareByPriority(@NotNull JiraQuery first, @NotNull JiraQuery second, boolean ascending) {
      if (first == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (second == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         NamedEntry firstVersion = this.firstVersion(first);
         NamedEntry secondVersion = this.firstVersion(second);
         // issues without a fix version sort last
         return Comparators.applyDirection(Comparators.compareInts(firstVersion != null ? firstVersion.getRank() : 2147483647, secondVersion != null ? secondVersion.getRank() : 2147483647), ascending);
      }
   }

   /**
    * Returns null when the list is empty, and both callers map null to their no-version case.
    */
   private NamedEntry firstVersion(JiraQuery issue) {
      if (issue == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         List versions = issue.getLabels();
         return versions.size() == 0 ? null : (NamedEntry)versions.get(0);
      }
   }

   @Override
   public String getText(@NotNull Object item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Table rows must be JiraQuery objects, or this cast throws ClassCastException.
         return this.getFixVersionName((JiraQuery)item);
      }
   }

   @Override
   public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
      if (first == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (second == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         return this.compareByPriority((JiraQuery)first, (JiraQuery)second, ascending);
      }
   }
}
