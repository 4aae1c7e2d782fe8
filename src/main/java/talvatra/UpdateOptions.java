/*
 * Receiver for the outcomes reported through it: a release, a revision, major-version information,
 * a repository descriptor, an error message with its IOException, or nothing found.
 */
package talvatra;

import java.io.IOException;

public interface UpdateOptions {
   void onRelease(ReleaseInfo release);

   void onRevision(RevisionInfo revision);

   void onMajor(MajorInfo majorInfo);

   void onRepository(RepositoryDescriptor repository);

   void onError(String message, IOException e);

   void onNothing();
}
