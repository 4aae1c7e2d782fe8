/*
 * Provides the two sides of a diff for a local file: the base revision on the left and the
 * translated working file on the right. getContent loads both through the repository cache and
 * records a line-separator summary as a side effect. appendEolInfo can then add that summary to a
 * caption.
 */
package talvatra;

import java.io.IOException;

final class TextDiffSource implements ContentSource
{
	private final LocalRoot source;
	private final RepositoryCache repositoryCache;
	private final ClientContext2 context;
	private String eolDescription;

	public TextDiffSource(final LocalRoot source, final RepositoryCache repositoryCache, final ClientContext2 context)
	{
		this.source = source;
		this.repositoryCache = repositoryCache;
		this.context = context;
	}

	@Override
	public RepositoryPath getFile()
	{
		return source.getPath();
	}

	@Override
	public ComparePair getContent(final boolean textMode, final CancelToken callback) throws IOException, ProgressCancelledException
	{
		final SvnResource leftRevision = RevisionFactory.forBase(source, context);
		final SvnResource rightRevision = TranslatedFile.forFile(source, context);
		// In text mode null is passed, so no binary detection is done; otherwise a
		// BinaryFileDetector checks the content.
		final FileComparison fd = FileComparison.load(repositoryCache.createHandler(leftRevision), repositoryCache.createHandler(rightRevision), leftRevision, rightRevision, textMode ? null : new BinaryFileDetector(524288), callback);

		// remember EOL description
		eolDescription = describeEol(fd.getLeft().getLineSeparator(), fd.getRight().getLineSeparator());

		return new ComparePair(fd, BlockKind.NONE, BlockKind.NONE);
	}

	public void appendEolInfo(final StringBuilder buffer)
	{
		// Before the first getContent call nothing is appended. After it, the result reads like "
		// (EOL: X)" or " (EOL: X vs. Y)".
		if (eolDescription != null)
		{
			buffer.append(" (EOL: ");
			buffer.append(eolDescription);
			buffer.append(")");
		}
	}

	private String describeEol(final LineSeparatorKind left, final LineSeparatorKind right)
	{
		// The two sides are compared by reference. Equal kinds give a single name such as "X";
		// different kinds give "X vs. Y".
		if (left == right)
		{
			return left.toString();
		}
		final StringBuilder buffer = new StringBuilder();
		buffer.append(left);
		buffer.append(" vs. ");
		buffer.append(right);
		return buffer.toString();
	}
}
