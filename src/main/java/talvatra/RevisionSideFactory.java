/*
 * Fetches a file's content at one repository revision into a local file, reads that revision's
 * properties, and builds a compare side from both. The parent directory must exist before the file
 * is opened, and the properties set the charset and EOL style used to read the fetched bytes.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Builds the compare side of a file at a repository revision: the content is fetched into the
 * given local file, the properties are read from the repository.
 */
public final class RevisionSideFactory {

  private RevisionSideFactory() {
  }

  /**
   * The side is read from the fetched file and decoded with the charset and EOL style its
   * svn:mime-type and svn:eol-style give. A true binary flag makes the side binary whatever its
   * content; false leaves that to its properties and content.
   */
  @SneakyThrows
  @NotNull
  public static CompareSide fromRevision(@NotNull CopyFrom revision, @NotNull File file, boolean binary, @NotNull Context context, @NotNull CommandRequest request, @NotNull CompareContext compareContext) {
    RepoUrl url = revision.getTarget();
    // The same revision serves as both peg and operative revision in the export below.
    Revision svnRevision = Revision.getInstance(revision.getRevision());
    request.setText("Fetching " + url);

    File parent = file.getParentFile();
    // mkdirs is tried only when the parent is not a directory yet; a file without a parent path
    // skips this check.
    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
      throw new TalvaTraException("Could not create directory " + parent);
    }
    // FileOutputStream replaces any earlier content of the file, and the stream is closed even
    // when the export fails.
    try (OutputStream out = new FileOutputStream(file)) {
      context.createDefault().exportToStream(url, svnRevision, svnRevision, out);
    } catch (IOException e) {
      throw new TalvaTraException(e);
    }

    List properties = PropertyFetcher.fetchProperties(url, svnRevision, context);
    // Each call of the source returns a new set over the fetched list, so callers cannot change
    // the list itself.
    PropertyNameSource propertySource = () -> new HashSet(properties);
    EncodingSettings encoding = new FixedEncodingSettings(TranslatedFile.getCharsetFromProperties(properties), TranslatedFile.getEolStyleFromProperties(properties));
    return CompareSide.create(new FilePlistSource(file), propertySource, encoding, file, binary ? Boolean.TRUE : null);
  }
}
