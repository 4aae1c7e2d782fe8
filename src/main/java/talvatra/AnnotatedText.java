/*
 * Builds, from a list of line bindings, the author and age labels, the distinct revisions and each
 * line's position used to annotate a text. The constructor makes two passes over the lines. The
 * first measures the widest age label. The second pads labels to that width, records short author
 * names and collects revisions, which are then sorted with RevisionDateComparator. Lines whose
 * binding has no parent revision get no index, and two settings read once at class load choose
 * initials for authors and relative ages for dates.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnnotatedText
{
	private static final boolean shortAuthors = Settings.getBoolean("blame.shortAuthors", true);
	private static final boolean shortDates = Settings.getBoolean("blame.shortDates", true);
	@NotNull
	private final List lines;
	@NotNull
	private final List revisions;
	@NotNull
	private final SortedSet authors;
	@NotNull
	private final SortedSet dates;
	/**
	 * Maps each binding to its position counted over lines that have a revision, so a skipped line
	 * does not advance the count.
	 */
	@NotNull
	private final Map lineIndex;
	@NotNull
	private final Map shortAuthorByAuthor;
	@NotNull
	private final Map shortDateByDate;

	// Multi-word names are reduced to their upper-cased initials.
	public static String shortAuthor(@NotNull String author)
	{
		if (author == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (!shortAuthors)
		{
			if (author == null)
			{
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			else
			{
				return author;
			}
		}
		// A one-word name is returned as is; otherwise each word whose first character is a letter
		// or digit adds that character in upper case, so "first second" gives "FS" and a word
		// starting with a bracket adds nothing.
		List list = StringUtils.split(author, " ", false);
		if (list.size() == 1)
		{
			String s = (String)list.get(0);
			if (s == null)
			{
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			else
			{
				return s;
			}
		}
		StringBuilder res = new StringBuilder();
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			String word = (String)it.next();
			if ((word.length() != 0) && Character.isLetterOrDigit(word.charAt(0)))
			{
				res.append(Character.toUpperCase(word.charAt(0)));
			}
		}

		String string = res.toString();
		if (string == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else
		{
			return string;
		}
	}

	public AnnotatedText(@NotNull List lines, @NotNull DateFormat format)
	{
		if (lines == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (format == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		revisions = new ArrayList();
		authors = new TreeSet();
		dates = new TreeSet();
		lineIndex = new HashMap();
		shortAuthorByAuthor = new HashMap();
		shortDateByDate = new HashMap();
		this.lines = lines;
		int index = 0;
		Set revisionSet = new HashSet();
		long now = System.currentTimeMillis();
		int maxDateLength = 0;
		for (Iterator it = lines.iterator(); it.hasNext();)
		{
			NodeBinding binding = (NodeBinding)it.next();
			RevisionMetadata revision = binding.getParent();
			if (revision == null)
			{
				continue;
			}
			Date date = revision.getDate();
			if (date == null)
			{
				continue;
			}
			// This pass only measures, so that every label in the next pass can be padded to one
			// common width.
			maxDateLength = Math.max(maxDateLength, formatAge(date, format, now).length());
		}

		for (Iterator it1 = lines.iterator(); it1.hasNext();)
		{
			NodeBinding binding = (NodeBinding)it1.next();
			RevisionMetadata revision = binding.getParent();
			if (revision == null)
			{
				continue;
			}
			revisionSet.add(revision);
			String author = revision.getAuthor();
			if (author != null)
			{
				String shortAuthor = shortAuthor(author);
				authors.add(shortAuthor);
				shortAuthorByAuthor.put(author, shortAuthor);
			}
			Date date = revision.getDate();
			if (date != null)
			{
				// StringUtils.pad gets the widest length from the first pass as its target, so
				// equal ages give equal padded keys in dates.
				String shortDate = StringUtils.pad(formatAge(date, format, now), maxDateLength, 0, ' ');
				dates.add(shortDate);
				shortDateByDate.put(date, shortDate);
				maxDateLength = Math.max(maxDateLength, shortDate.length());
			}
			lineIndex.put(binding, Integer.valueOf(index));
			index++;
		}

		revisions.addAll(revisionSet);
		// Revisions are gathered through a set so each appears once, then ordered by date through
		// RevisionDateComparator.
		Collections.sort(revisions, new RevisionDateComparator(this));
	}

	@NotNull
	public List getLines()
	{
		return Collections.unmodifiableList(lines);
	}

	@NotNull
	public List getRevisions()
	{
		return Collections.unmodifiableList(revisions);
	}

	@NotNull
	public Collection getAuthors()
	{
		return Collections.unmodifiableCollection(authors);
	}

	@Nullable
	public String getShortAuthor(String author)
	{
		return (String)shortAuthorByAuthor.get(author);
	}

	public boolean hasAuthors()
	{
		return !authors.isEmpty();
	}

	@NotNull
	public Collection getDates()
	{
		return Collections.unmodifiableCollection(dates);
	}

	@Nullable
	public String getShortDate(Date date)
	{
		return (String)shortDateByDate.get(date);
	}

	public boolean hasDates()
	{
		return !dates.isEmpty();
	}

	public int indexOfLine(@NotNull NodeBinding binding)
	{
		Integer index = (Integer)lineIndex.get(binding);
		// A binding that was not indexed, including any line with no revision, also yields 0, the
		// same value as the first indexed line.
		int res = (index == null) ? 0 : index.intValue();
		return res;
	}

	// Relative age in the largest fitting unit: s, m, h, d or Y.
	@NotNull
	private static String formatAge(@NotNull Date date, @NotNull DateFormat format, long now)
	{
		if (!shortDates)
		{
			return format.format(date);
		}
		// A date after now gives a negative difference; it keeps a leading minus and is measured
		// by absolute value. For example 90,000 ms is 90 s, 1 minute and 0 hours, so the result is
		// "1m"; 400 days gives "1Y" because a year is counted as 365 days.
		long diff = now - date.getTime();
		String sign = "";
		if (diff < 0L)
		{
			sign = "-";
			diff *= -1L;
		}
		long seconds = diff / 1000L;
		long minutes = seconds / 60L;
		if (minutes == 0L)
		{
			return (sign + seconds) + "s";
		}
		long hours = minutes / 60L;
		if (hours == 0L)
		{
			return (sign + minutes) + "m";
		}
		long days = hours / 24L;
		if (days == 0L)
		{
			return (sign + hours) + "h";
		}
		long years = days / 365L;
		if (years == 0L)
		{
			return (sign + days) + "d";
		}
		else
		{
			return (sign + years) + "Y";
		}
	}
}
