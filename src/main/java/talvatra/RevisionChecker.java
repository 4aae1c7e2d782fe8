/*
 * Builds a RevisionChange telling which changed locations are refreshing or updating, along with
 * their errors. build gathers the locations of ChangeSource's current changes and keeps only
 * revision and error entries for those locations. It then compares whether any location matched
 * with the previous call's result to flag a start or a stop. hadChanges is the only state kept
 * between calls, and the synchronized build guards it.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class RevisionChecker {
   private final ChangeSource changeSource;
   private boolean hadChanges;

   public RevisionChecker(ChangeSource changeSource) {
      this.changeSource = changeSource;
   }

   public synchronized RevisionChange build(Map<RepoUrl, RevisionInfo3> revisionInfo, Map<RepoUrl, Throwable> errors) {
      Set<RepoUrl> changeLocations = new HashSet<>();
      Iterator changeIt = this.changeSource.getChanges().iterator();

      while (changeIt.hasNext()) {
         FilteredResource entry = (FilteredResource)changeIt.next();
         changeLocations.add(entry.getLocation());
      }

      StringBuilder textBuilder = new StringBuilder();
      // The previous result is saved before the reset; calls that match, match, then match nothing
      // give started, neither, then stopped.
      boolean wasChanged = this.hadChanges;
      this.hadChanges = false;
      Iterator locationIt = revisionInfo.keySet().iterator();

      while (locationIt.hasNext()) {
         RepoUrl location = (RepoUrl)locationIt.next();
         // Locations in revisionInfo that are not among the current changes are skipped and do not
         // count as changes.
         if (changeLocations.contains(location)) {
            this.hadChanges = true;
            RevisionInfo3 info = revisionInfo.get(location);
            boolean updating = info.isUpdating();
            Long revision = info.getRevision();
            String action = PathRevisionLabeler.INSTANCE.label(location) + ": " + (updating ? "Updating" : "Refreshing");
            // Only an update with a known revision gets the longer line with the revision number
            // and an ellipsis; any other case gets the label plus Updating or Refreshing.
            if (updating && revision != null) {
               textBuilder.append(DialogMessages.withEllipsis(action + " " + PathRevisionLabeler.INSTANCE.label(location) + " revision " + revision));
               textBuilder.append("\n");
            } else {
               textBuilder.append(action);
               textBuilder.append("\n");
            }
         }
      }

      // Trimming removes the trailing newline left by the loop.
      String text = StringUtils.trim(textBuilder.toString());
      String errorText = buildErrors(errors, changeLocations);
      // A tooltip is set only while some changed location is listed.
      String tooltip = this.hadChanges ? DialogMessages.withEllipsis("Refreshing/Updating") : null;
      boolean started = this.hadChanges && !wasChanged;
      boolean stopped = !this.hadChanges && wasChanged;
      return new RevisionChange(text, errorText, this.hadChanges, stopped, started, tooltip);
   }

   /**
    * Adds one line for each changed location that has a non-null error, prefixing the location
    * label only when the message lacks it; trimToNull turns an empty result into null.
    */
   private static String buildErrors(Map<RepoUrl, Throwable> revisionInfo, Set<RepoUrl> changeLocations) {
      StringBuilder textBuilder = new StringBuilder();
      Iterator locationIt = revisionInfo.keySet().iterator();

      while (locationIt.hasNext()) {
         RepoUrl location = (RepoUrl)locationIt.next();
         if (changeLocations.contains(location)) {
            Throwable selectedError = revisionInfo.get(location);
            if (selectedError != null) {
               String revision = PathRevisionLabeler.INSTANCE.label(location);
               String error = describe(selectedError);
               if (!error.contains(revision)) {
                  textBuilder.append(revision);
                  textBuilder.append(": ");
               }

               textBuilder.append(error);
               textBuilder.append("\n");
            }
         }
      }

      return StringUtils.trimToNull(textBuilder.toString());
   }

   /**
    * Uses the wrapped error's message and throws IllegalStateException if it is null, so every
    * error line has text.
    */
   private static String describe(Throwable t) {
      String message = ErrorWrapperFactory.wrap(t).getMessage();
      if (message == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return message;
      }
   }
}
