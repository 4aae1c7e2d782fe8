package talvatra;

import java.util.Map;

/**
 * Receives revision information and errors per URL, and reports whether any changes exist.
 */
public interface RevisionSink {
   void update(Map<RepoUrl, RevisionInfo3> revisions, Map<RepoUrl, Throwable> errors);

   boolean hasChanges();
}
