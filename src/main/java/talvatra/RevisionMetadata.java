/*
 * Read-only view of one revision; every method is a getter without parameters, so an
 * implementation decides all values.
 */
package talvatra;

import java.util.Date;

/**
 * Metadata of one revision. Callers skip a null author or date.
 */
public interface RevisionMetadata
{
	boolean isUncommitted();

	Object getId();

	String getAuthor();

	Date getDate();

	String getMessage();

	RepositoryPath getLogEntry();

	/**
	 * The trunk, branch or tag the revision's file lay in, or null when its path shows none.
	 */
	String getBranch();
}
