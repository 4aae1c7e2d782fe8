/*
 * Supplies the current set of changed FilteredResources, whose locations RevisionChecker uses to
 * pick what to report.
 */
package talvatra;

import java.util.Set;

public interface ChangeSource {
   Set<FilteredResource> getChanges();
}
