/*
 * Holds one log entry in URL form: author, date, message, revision, a base URL, an optional
 * common-parent URL kept as copySource, changed paths, and child entries. AbstractLogTreeBuilder
 * adds the children as it builds the tree. The LogEntry constructor turns each PathEntry into a
 * ChangedPath through createChangedPath, ChangeAction2 and NodeKind3. A one-line short message is
 * derived once at construction.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LogEntry3 {

  static ChangedPath createChangedPath(long entryRevision, PathEntry path, RepoUrl root) {
    ChangeAction2 action = ChangeAction2.fromChangedPath(path);
    RepositoryPath p = RepositoryPath.fromString(path.getPath());
    RepositoryPath cp = path.getCopyFromPath() != null ? RepositoryPath.fromString(path.getCopyFromPath()) : null;
    ChangedPath change = new ChangedPath(
        root,
        p,
        action,
        entryRevision,
        cp,
        path.getCopyFromRevision(),
        NodeKind3.fromNodeKind(path.getNodeKind()),
        path.getPath());
    return change;
  }

  public LogEntry3(LogEntry entry, RepoUrl root) {
    // The path field receives the root itself, and the entry's common parent, resolved against the
    // root, becomes copySource.
    this(entry.getAuthor(),
        entry.getDate(), entry.getMessage(), entry.getRevision(),
        root,
        entry.getCommonParent() != null ? root.withPath(RepositoryPath.fromString(entry.getCommonParent())) : null,
        buildChangedPaths(entry, root));
  }

  public LogEntry3(String author, Date date, String message, long revision, RepoUrl path, RepoUrl copySource,
                   List changedPaths) {
    this.author = author;
    this.date = date;
    // A null message becomes the placeholder text, so getMessage never returns null.
    this.message = message != null ? message : "<No Message>";
    this.revision = revision;
    this.path = path;
    // Elements are copied into this entry's own list, so later changes to the caller's list do not
    // show here.
    this.changedPaths.addAll(changedPaths);
    this.copySource = copySource;
    // CRLF is replaced before LF so a Windows line break yields one space.
    String shortMsg = StringUtils.replace(this.message, "\r\n", "\n");
    shortMsg = StringUtils.replace(shortMsg, "\n", " ");
    shortMsg = StringUtils.replace(shortMsg, "\t", " ");
    shortMsg = StringUtils.replace(shortMsg, "  ", " ");
    // Messages of 200 or more characters are cut to 200 plus "..."; for example, a 250-character
    // message becomes 203 characters.
    this.shortMessage = shortMsg.length() < 200 ? shortMsg : shortMsg.substring(0, 200) + "...";
  }

  @Override
  public String toString() {
    return String.valueOf(revision);
  }

  public String getAuthor() {
    return author;
  }

  public Date getDate() {
    return date;
  }

  /**
   * The commit time in milliseconds, or 0 when unknown.
   */
  public long getTime() {
    return date != null ? date.getTime() : 0L;
  }

  @NotNull
  public String getMessage() {
    return message;
  }

  @NotNull
  public String getShortMessage() {
    return shortMessage;
  }

  public long getRevision() {
    return revision;
  }

  @NotNull
  public List getChangedPaths() {
    return Collections.unmodifiableList(changedPaths);
  }

  public RepoUrl getPath() {
    return path;
  }

  @NotNull
  public List getChildren() {
    return Collections.unmodifiableList(children);
  }

  /**
   * Called by AbstractLogTreeBuilder while nesting entries; children keep insertion order.
   */
  void addChild(@NotNull LogEntry3 child) {
    children.add(child);
  }

  private static List buildChangedPaths(LogEntry entry, RepoUrl root) {
    List changedPaths = new ArrayList();
    // A null changed-path collection yields an empty list instead of failing.
    if (entry.getChangedPaths() != null) {
      for (Iterator iter = entry.getChangedPaths().iterator(); iter.hasNext();) {
        PathEntry path = (PathEntry) iter.next();
        changedPaths.add(createChangedPath(entry.getRevision(), path, root));
      }
    }
    return changedPaths;
  }

  public RepoUrl getCopySource() {
    return copySource;
  }

  private final String author;
  private final Date date;
  private final String message;
  private final String shortMessage;
  private final long revision;
  private final List changedPaths = new ArrayList();
  private final RepoUrl path;
  private final RepoUrl copySource;

  private final List children = new ArrayList();
}
