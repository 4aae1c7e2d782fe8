/*
 * Orders revisions by date for sorting the revision list. When both dates are present they compare
 * oldest first, and when either is missing the null-aware Comparators.compare result is negated,
 * which reverses where it places the missing dates.
 */
package talvatra;

import java.util.Comparator;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

class RevisionDateComparator implements Comparator
{
	@NotNull
	final AnnotatedText annotatedText;

	public int compareRevisions(@NotNull RevisionMetadata left, @NotNull RevisionMetadata right)
	{
		Date leftDate = left.getDate();
		Date rightDate = right.getDate();
		if ((leftDate != null) && (rightDate != null))
		{
			return Comparators.compare(leftDate, rightDate);
		}
		else
		{
			return -Comparators.compare((Object)leftDate, (Object)rightDate);
		}
	}

	@Override
	public int compare(@NotNull Object left, @NotNull Object right)
	{
		return compareRevisions((RevisionMetadata)left, (RevisionMetadata)right);
	}

	RevisionDateComparator(@NotNull AnnotatedText annotatedText)
	{
		this.annotatedText = annotatedText;
	}
}
