package talvatra;

import java.util.Map;

/**
 * Receives revision information and errors per URL, and reports whether its owner asks to cancel the refresh.
 */
public interface RevisionSink {
   void update(Map<RepoUrl, RevisionInfo3> revisions, Map<RepoUrl, Throwable> errors);

   boolean isCancelRequested();
}
