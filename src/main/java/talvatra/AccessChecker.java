/*
 * Wraps a repository, a URL and an optional revision, and answers every query about that one node
 * through the repository's URL and directory calls. The node kind is fetched on first use and then
 * kept, so exists, isDirectory and existsLocally share one lookup, while existsInRepo always asks
 * again at HEAD. collect, getEntries and getProperties fetch anew on every call.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.subversion.javahl.types.DirEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks a repository what node stands at a URL and revision (a null revision meaning HEAD): whether
 * it exists, its kind, and for a file its content.
 */
public final class AccessChecker {
  @NotNull
  private final RemoteRepository repository;
  @NotNull
  private final RepoUrl url;
  @Nullable
  private final Long revision;
  /**
   * Null until first asked; if the lookup itself returns null, the next call asks again.
   */
  private NodeType kind;

  public static AccessChecker of(@NotNull RemoteRepository repository, @NotNull RepoUrl url) {
    // Without a revision, every lookup is made at HEAD.
    return new AccessChecker(repository, url, null);
  }

  public static AccessChecker create(@NotNull RemoteRepository repository, @NotNull CopyFrom target) {
    return new AccessChecker(repository, target.getTarget(), target.getRevision());
  }

  public static AccessChecker create(@NotNull RemoteRepository repository, @NotNull RepositoryTarget target) {
    return new AccessChecker(repository, target.getTarget(), target.getRevision());
  }

  public static AccessChecker check(@NotNull RemoteRepository repository, @NotNull CopyFrom target) {
    return create(repository, target);
  }

  public static AccessChecker getNodeInfo(@NotNull RemoteRepository repository, @NotNull CopyFrom target) {
    return create(repository, target);
  }

  public static AccessChecker nodeKindOf(@NotNull RemoteRepository repository, @NotNull RepositoryTarget target) {
    return create(repository, target);
  }

  private AccessChecker(@NotNull RemoteRepository repository, @NotNull RepoUrl url, @Nullable Long revision) {
    this.repository = repository;
    this.url = url;
    this.revision = revision;
  }

  @NotNull
  public RepoUrl getUrl() {
    return url;
  }

  /**
   * The kind is asked once and then kept.
   */
  public NodeType getKind() {
    if (kind == null) {
      kind = repository.getInfoByUrl(url, revision);
    }
    return kind;
  }

  public boolean exists() {
    return getKind() != NodeType.NONE;
  }

  public boolean isDirectory() {
    return getKind() == NodeType.DIR;
  }

  /**
   * Whether the node exists at the checked revision.
   */
  public boolean existsLocally() {
    return exists();
  }

  /**
   * Whether the node still exists at the latest revision of the repository.
   */
  public boolean existsInRepo() {
    // Not cached and always made at HEAD, so the answer can differ from existsLocally when the
    // checked revision is an older one.
    return repository.getInfoByUrl(url, null) != NodeType.NONE;
  }

  /**
   * Fetches the file and returns its lines, read as UTF-8.
   */
  public List collect(@NotNull CommandRequest request) {
    request.setText("Fetching " + url);
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    repository.getFileByUrl(revision, url, output, new HashMap());
    // Malformed UTF-8 bytes become replacement characters rather than raising an error.
    String text = new String(output.toByteArray(), StandardCharsets.UTF_8);
    // Lines are split at \n, \r or \r\n and lose their terminators; for example, "a\nb\n" gives
    // ["a", "b"], and an empty file gives an empty list. The lines are copied into an ArrayList so
    // the caller gets a list it can change.
    List lines = new ArrayList(new BufferedReader(new StringReader(text)).lines().collect(Collectors.toList()));
    return lines;
  }

  /**
   * Lists the directory: its entries (DirEntry) with all their fields.
   */
  public Collection getEntries() {
    Map dirents = new HashMap();
    // Only the entries map is passed and the properties map is left null, so this call asks for
    // the entries alone.
    repository.getDirectory(revision, getRepositoryPath(), DirEntry.Fields.all, dirents, null);
    return dirents.values();
  }

  /**
   * The directory's own properties, as PropertyEntry2.
   */
  public List getProperties(@NotNull ProgressMonitor pm) {
    pm.setText("Fetching properties of " + url);
    Map properties = new HashMap();
    // Fields 0 and a null entries map, so only the directory's properties are filled in.
    repository.getDirectory(revision, getRepositoryPath(), 0, null, properties);
    return PropertyEntry2.fromMap(properties);
  }

  /**
   * The URL as a path below the repository's session URL.
   */
  private RepositoryPath getRepositoryPath() {
    // getEntries and getProperties address the node by this path, while the kind and content calls
    // use the full URL.
    return url.getRelativePathTo(repository.getUrl());
  }
}
