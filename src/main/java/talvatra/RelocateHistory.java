/*
 * Keeps up to ten relocations as from/to URL pairs, newest first, and answers lookups over them.
 * It can list the targets reached from a URL or all other targets, and it can rewrite a URL
 * through the first pair that covers it. Pairs are saved as the "fromTos" collection. Pairs read
 * back with a missing end are dropped, so the getters used below never return null.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RelocateHistory implements Visitable, ItemVariant {

  private final List<FromToPair> entries = new ArrayList<FromToPair>();

  /**
   * Duplicate targets are kept, and only the first occurrence of url is removed.
   */
  public List<RepoUrl> getTargetsExcept(@Nullable RepoUrl url) {
    List<RepoUrl> urls = new ArrayList<RepoUrl>();
    for (FromToPair entry : entries) {
      urls.add(entry.getTo());
    }
    urls.remove(url);
    return urls;
  }

  public void addEntry(@NotNull RepoUrl from, @NotNull RepoUrl to) {
    // A relocation to the same URL is never recorded.
    if (from.equals(to)) {
      return;
    }

    // An identical pair already present stays where it is and is not moved to the front.
    for (FromToPair entry : entries) {
      if (entry.getFrom().equals(from) && entry.getTo().equals(to)) {
        return;
      }
    }

    // Inserting at index 0 keeps the newest first, so the trim below drops the oldest from the
    // end.
    entries.add(0, FromToPair.create(from, to));

    // keep only the most recent entries
    while (entries.size() > 10) {
      entries.remove(entries.size() - 1);
    }
  }

  /**
   * Moves a URL at or below the old root of the most recent relocation that covers it below that
   * relocation's new root; a URL no relocation covers stays as it is with fallBack, else null.
   */
  @Override
  @Nullable
  public RepoUrl resolve(@NotNull RepoUrl url, boolean fallBack) {
    // For example, with pair A→B, url A/trunk/x gives relative path trunk/x and resolves to
    // B/trunk/x. Earlier list entries win.
    for (FromToPair entry : entries) {
      RepositoryPath relativePath = url.getRelativePath(entry.getFrom());
      if (relativePath != null) {
        return entry.getTo().resolve(relativePath);
      }
    }
    return fallBack ? url : null;
  }

  public List<RepoUrl> getTargetsFrom(@Nullable RepoUrl url) {
    List<RepoUrl> urls = new ArrayList<RepoUrl>();
    for (FromToPair entry : entries) {
      if (entry.getFrom().equals(url)) {
        urls.add(entry.getTo());
      }
    }
    // addEntry never stores a pair whose ends are equal, but pairs loaded from config are not
    // checked for that.
    urls.remove(url);
    return urls;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) throws ConfigException {
    writer.setCollectionElements("fromTos", entries);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    reader.getCollectionStrict("fromTos", entries);
    // This pass removes pairs with a null end, so the equals calls in addEntry, getTargetsFrom and
    // resolve cannot hit null.
    for (Iterator<FromToPair> iter = entries.iterator(); iter.hasNext(); ) {
      FromToPair entry = iter.next();
      if (entry.getFrom() == null || entry.getTo() == null) {
        iter.remove();
      }
    }
  }
}
