package talvatra;

import java.util.Map;

/**
 * Receives revision information and errors per URL, and reports whether its owner asks to cancel the refresh.
 */
public interface RevisionSink {
   // The owners are also CacheOwners, whose update(Map, Map) takes the refresh results; this call
   // goes under one of two names, and each implementer overrides one of them.
   default void onRevisionsChanged(Map<RepoUrl, RevisionInfo3> revisions, Map<RepoUrl, Throwable> errors) {
      onChanges(revisions, errors);
   }

   default void onChanges(Map revisions, Map errors) {
      onRevisionsChanged(revisions, errors);
   }

   boolean isCancelRequested();
}
