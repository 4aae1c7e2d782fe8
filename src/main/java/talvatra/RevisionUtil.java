/*
 * Helpers for repository targets. One looks up the RepoUrl a target maps to at a given revision;
 * the other keeps only the entries whose URL the root contains.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RevisionUtil {
  public static RepoUrl findEntryAt(RepositoryTarget root, long revision, RepositoryFactory clientFactory) {
    Long target = root.getPegRevision();
    // The requested revision may not be newer than the target's peg revision, when it has one.
    Log2.assertTrue(target == null || revision <= target);

    if (target != null && revision == target)
      return root.getUrl();

    final RemoteRepository repo = clientFactory.open(root.getUrl());
    // Without a peg revision, the repository's latest revision serves as the peg.
    final long pegRevision = target != null ? target : repo.getLatestRevision();

    Map<Long, RepoUrl> entries = repo.getRevisionProperties(root.getUrl(), pegRevision, Collections.singleton(revision));

    if (entries.isEmpty())
      return null;

    return entries.get(revision);
  }

  @NotNull
  public static List filterEntries(@NotNull RepoUrl root, @Nullable List entries) {
    if (entries == null || entries.isEmpty())
      return Collections.emptyList();

    // Each element must be a RepositoryTarget; kept entries stay in input order.
    List filtered = new ArrayList();
    for (int i = 0, length = entries.size(); i < length; i++) {
      RepositoryTarget current = (RepositoryTarget) entries.get(i);
      if (root.contains(current.getUrl()))
        filtered.add(current);
    }
    return filtered;
  }
}
