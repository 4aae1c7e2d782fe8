/*
 * Immutable refresh status for display: status text, error text, tooltip, whether a refresh is
 * running, and whether one just started or just stopped, as built by RevisionChecker.
 */
package talvatra;

public class RevisionChange {
   private final String text;
   private final String tooltip;
   private final boolean refreshing;
   private final boolean becameActive;
   private final boolean becameInactive;
   private final String errors;

   /**
    * becameInactive comes before becameActive in the parameter list, so callers must pass the stop
    * flag first.
    */
   public RevisionChange(String text, String errors, boolean refreshing, boolean becameInactive, boolean becameActive, String tooltip) {
      this.text = text;
      this.errors = errors;
      this.refreshing = refreshing;
      this.becameInactive = becameInactive;
      this.becameActive = becameActive;
      this.tooltip = tooltip;
   }

   public String getText() {
      return this.text;
   }

   public String getErrors() {
      return this.errors;
   }

   public boolean isRefreshing() {
      return this.refreshing;
   }

   public boolean isBecameInactive() {
      return this.becameInactive;
   }

   public boolean isBecameActive() {
      return this.becameActive;
   }

   public String getTooltip() {
      return this.tooltip;
   }
}
