/*
 * Immutable record of one Bug-ID found in a message. It holds the ID text and the start and
 * inclusive end offsets of the matched span, and prints as id(start,end).
 */
package talvatra;

public final class BugIdRange
{
	private final int start;
	private final int end;
	private final String bugId;

	public BugIdRange(int start, int end, String bugId)
    {
		this.bugId = bugId;
        this.start = start;
        this.end = end;
	}

	@Override
	public String toString()
    {
		return bugId + "(" + start + "," + end + ")";
	}

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    public String getBugId()
    {
        return bugId;
    }
}
