/*
 * Holds the raw bytes of one line, the span they came from and an optional charset. Predecessor
 * and successor links join nodes into a doubly linked chain. Birth is copied from the span in the
 * constructor. Death stays -1 until the first updateDeath copies it. createLine decodes the bytes
 * into a NodeBinding that also carries the node's revision, its merge revision and the node
 * itself. The revisions and the replacement flag are plain mutable fields, set by the code that
 * builds the chain.
 */
package talvatra;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line in the history chain, linked to its predecessor and successor. Birth is fixed at
 * construction, and death is read later from its span.
 */
public final class LineHistoryNode
{
	/**
	 * Raw bytes of the line, which may end in a line feed. Only createLine and toString, through
	 * createLine, read them.
	 */
	private final byte[] content;
	@NotNull
	private final SerialSource span;
	/**
	 * When null, createLine uses the encoding name it is given instead.
	 */
	@Nullable
	private final Charset charset;
	private final long birth;
	private RevisionMetadata revision;
	private LineHistoryNode successor;
	private LineHistoryNode predecessor;
	private long death;
	private RevisionMetadata mergeRevision;
	private RevisionMetadata latestRevision;
	private boolean replacement;

	LineHistoryNode(byte[] content, @NotNull SerialSource span, @Nullable Charset charset)
	{
		// -1 marks a death that has not been read yet.
		death = -1L;
		this.content = content;
		this.span = span;
		this.charset = charset;
		// Read from the span only here. getBirth always returns this copy.
		birth = span.getBirth();
	}

	@Override
	public String toString()
	{
		// Uses the default charset for the text, whatever charset the node carries.
		return (revision + " ") + createLine(Settings.DEFAULT_CHARSET).getName() + "(birth=" + birth + ";death=" + death + ";mergeRevision=" + mergeRevision + ";latestRevision=" + latestRevision + ";replacement=" + replacement + ")";
	}

	public RevisionMetadata getRevision()
	{
		return revision;
	}

	public void setRevision(RevisionMetadata revision)
	{
		this.revision = revision;
	}

	@NotNull
	public NodeBinding createLine(@NotNull String defaultEncoding)
	{
		if (defaultEncoding == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		String contentString;
		// Only one trailing byte 10 is dropped, so a carriage return before it stays. Without a
		// charset the named default encoding is used. An unsupported one yields placeholder text
		// instead of throwing.
		try
		{
			// A trailing line feed is not part of the line text.
			contentString = new String(content, 0, ((content.length > 0) && (content[content.length - 1] == 10)) ? (content.length - 1) : content.length, (charset != null) ? charset : Charset.forName(defaultEncoding));
		}
		catch (UnsupportedCharsetException e)
		{
			contentString = "<invalid encoding>";
		}
		// The binding receives the node itself, along with both revisions and the decoded text.
		return new NodeBinding(revision, mergeRevision, contentString, this);
	}

	public LineHistoryNode getSuccessor()
	{
		return successor;
	}

	public LineHistoryNode getPredecessor()
	{
		return predecessor;
	}

	public void setPredecessor(LineHistoryNode predecessor)
	{
		// A node may never link to itself.
		AssertUtils.assertTrue(predecessor != this);
		this.predecessor = predecessor;
	}

	/**
	 * Neither this setter nor setPredecessor touches the other node. To link two nodes both ways,
	 * set each direction separately.
	 */
	public void setSuccessor(LineHistoryNode successor)
	{
		AssertUtils.assertTrue(successor != this);
		this.successor = successor;
	}

	public RevisionMetadata getMergeRevision()
	{
		return mergeRevision;
	}

	public void updateDeath()
	{
		// Only the first call takes the span's death. Later calls keep that value.
		if (death == -1L)
		{
			death = span.getDeath();
		}
	}

	long getBirth()
	{
		return birth;
	}

	/**
	 * Returns -1 until updateDeath has been called.
	 */
	long getDeath()
	{
		return death;
	}

	@NotNull
	public RevisionMetadata getLatestRevision()
	{
		// Throws if no non-null latest revision has been set.
		RevisionMetadata latest = latestRevision;
		if (latest == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else
		{
			return latest;
		}
	}

	/**
	 * Package-private. Passing null makes later getLatestRevision calls throw.
	 */
	void setLatestRevision(RevisionMetadata latestRevision)
	{
		this.latestRevision = latestRevision;
	}

	public boolean isReplacement()
	{
		return replacement;
	}

	public void setReplacement(boolean replacement)
	{
		this.replacement = replacement;
	}
}
