/*
 * An immutable value holding an id, title, description and integer rank. equals and hashCode use
 * all four fields, while toString shows only the title and description.
 */
package talvatra;

/**
 * Entry defined by an id, a title and a description.
 *
 */
public class NamedEntry
{
	private final String id;
	private final String title;
	private final String description;
	/**
	 * Part of equality and hashing only; nothing here orders entries by rank.
	 */
	private final int rank;

	public NamedEntry(String id, String title, String description, int rank)
	{
		this.id = id;
		this.title = title;
		this.description = description;
		this.rank = rank;
	}

	public String toString()
	{
		return title + " (" + description + ')';
	}

	public int hashCode()
	{
		// id, title and description must be non-null, because hashCode and equals call methods on
		// them.
		return id.hashCode() ^ title.hashCode() ^ description.hashCode() ^ rank;
	}

	public boolean equals(Object o)
	{
		if (o == null || o.getClass() != getClass())
			return false;

		NamedEntry entry = (NamedEntry) o;
		return id.equals(entry.id) &&
				title.equals(entry.title) &&
				description.equals(entry.description) &&
				entry.rank == rank;
	}

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public int getRank()
	{
		return rank;
	}
}
