/*
 * Holds one revision's log entry: changed paths, revision number, raw revision properties and a
 * partial flag. Author, message and date are read once in the constructor through a
 * RevisionLogEntry built from the properties. Only the message can be changed later. toString
 * lists author, message, date and each changed path as its action and path.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogEntry2 {
  private final Set changedPaths;
  private final Long revision;
  private final Map revisionProperties;
  private final boolean partial;
  private final String author;
  private String message;
  private final Date date;

  public LogEntry2(@Nullable Set changedPaths, @NotNull Long revision, @Nullable Map revisionProperties, boolean partial) {
    this.changedPaths = changedPaths != null ? changedPaths : Collections.emptySet();
    this.revision = revision;
    this.revisionProperties = revisionProperties != null ? revisionProperties : Collections.emptyMap();
    this.partial = partial;

    // Receives the original argument, which may be null, not the empty-map substitute stored in
    // the field.
    final RevisionLogEntry formatter = new RevisionLogEntry(revisionProperties);

    this.author = formatter.getAuthor();
    this.message = formatter.getMessage();
    this.date = formatter.getDate();
  }

  @Override
  public String toString() {
    return new NamedValueList().put("author", author).put("message", message).put("date", date).put("changedPaths", formatChangedPaths(changedPaths)).toString();
  }

  public Set getChangedPaths() {
    return changedPaths;
  }

  public Long getRevision() {
    return revision;
  }

  public boolean isPartial() {
    return partial;
  }

  public String getAuthor() {
    return author;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Date getDate() {
    return date;
  }

  /**
   * Each element must be a ChangedPath2 or the cast throws ClassCastException. Each one becomes
   * "action : path" in a bracketed list.
   */
  private String formatChangedPaths(Set entries) {
    if (entries == null) return null;

    List paths = new ArrayList();
    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
      ChangedPath2 t = (ChangedPath2) iterator.next();
      paths.add(t.getAction() + " : " + t.getPath());
    }

    return paths.toString();
  }
}
