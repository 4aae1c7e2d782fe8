/*
 * Read-only view of a repository entry's name, revision, author, date and directory flag.
 */
package talvatra;

import java.util.Date;

public interface RepositoryEntryInfo {
    String getName();

    Integer getRevision();

    String getAuthor();

    Date getDate();

    boolean isDirectory();
}
