/*
 * Resolves relative svn:externals URLs for one working copy, using the repository root and the
 * working copy's owner URL. If either is missing it logs a warning and falls back: listUrls gives
 * no suggestions and resolveUrl returns the text unchanged. listUrls asks Externals for relative
 * forms of a URL and keeps any revision typed in the text. resolveUrl turns relative text into an
 * absolute URL.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;

final class RelativeUrlProvider
  implements RelativeUrlResolver
{
  private static final Logger2 LOG = Loggers.getLogger("talvatra.externals.relativeUrlProvider");

  private final FileNode2 workingCopy;
  private final RepoUrl repositoryRoot;

  public RelativeUrlProvider(FileNode2 workingCopy, RepoUrl repositoryRoot)
  {
    if (workingCopy == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    this.workingCopy = workingCopy;
    this.repositoryRoot = repositoryRoot;
  }

  @Override
  public List listUrls(String text) {
    if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));

    if (this.repositoryRoot == null) {
      LOG.warn("no repository root found for " + this.workingCopy);
      return Collections.emptyList();
    }

    RepoUrl ownerUrl = this.workingCopy.getOwnerUrl();
    if (ownerUrl == null) {
      LOG.warn("no owner url found for " + this.workingCopy);
      return Collections.emptyList();
    }

    // revisionText is null when the text carries no revision, and the items are then returned as
    // they are.
    String revisionText = RevisionSpec.format(RevisionSpec.parse(text));

    List items = Externals.relativeTargets(text, this.repositoryRoot, ownerUrl);
    if (revisionText == null) {
      return items;
    }

    // keep the typed "@revision" suffix on every suggestion
    List itemsWithRevision = new ArrayList();
    for (String item : (List<String>) items) {
      // For example, with revisionText 10, each item x becomes x@10.
      itemsWithRevision.add(item + "@" + revisionText);
    }

    return itemsWithRevision;
  }

  @Override
  public String resolveUrl(String text)
  {
    if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));

    if (this.repositoryRoot == null) {
      LOG.warn("no repository root found for " + this.workingCopy);
      return text;
    }

    RepoUrl ownerUrl = this.workingCopy.getOwnerUrl();
    if (ownerUrl == null) {
      LOG.warn("no owner url found for " + this.workingCopy);
      return text;
    }

    RepoUrl url = null;
    try {
      // A failed resolution is ignored, and the text is returned unchanged, as it is for a null
      // result.
      url = Externals.resolveExternal(text, this.repositoryRoot, ownerUrl);
    }
    catch (SubversionException e) {
    }
    return url != null ? url.toString() : text;
  }
}
