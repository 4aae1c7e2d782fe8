package talvatra;

import java.util.Date;
import java.util.List;

public interface LogEntry {

    /**
     * Return the name of the user that created this revision.
     * @return the name of the user or <code>null</code> if not available
     */
    String getAuthor();

    /**
     * Return the date on which this revision was committed.
     * @return the date or <code>null</code> if not available
     */
    Date getDate();

    /**
     * Return the log message of this revision.
     * @return the log message or <code>null</code> if not available
     */
    String getMessage();

    /**
     * Return the revision number.
     */
    long getRevision();

    /**
     * Return the paths that have been changed in this revision.
     * @return a list of <code>PathEntry</code>s
     */
    List getChangedPaths();

    /**
     * True when the entry was received as partial; such entries need a mergeinfo query.
     */
    boolean hasChildren();

    /**
     * The directory that all changed and copy-from paths share, without leading or trailing slash.
     * It is null when no paths changed.
     */
    String getCommonParent();
}
