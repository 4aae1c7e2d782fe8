/*
 * Completes repository paths from a candidate set supplied by the subclass. findSuffixStart marks
 * the text after the last space, '(', '[' or newline. completeSuffix matches names
 * case-insensitively by prefix, and also root-stripped full paths when includeFileNames is set. If
 * nothing matches it offers every candidate, then sorts the results and picks a selection.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class PathCompleter extends AbstractCompleter
{
	private final boolean includeFileNames;

	protected abstract Set getCandidates();

	protected PathCompleter(boolean includeFileNames)
	{
		super(1);
		this.includeFileNames = includeFileNames;
	}

	protected AuthnResult completeSuffix(String suffix)
	{
		// A leading slash is ignored, so "/src" matches root-stripped paths such as
		// "src/Main.java".
		if (suffix.startsWith("/"))
			suffix = suffix.substring(1);

		String lowerCase = suffix.toLowerCase();

		List found = new ArrayList();
		Set candidates = getCandidates();
		for (Iterator i = candidates.iterator(); i.hasNext(); )
		{
			RepositoryPath path = (RepositoryPath) i.next();
			String name = RepositoryPaths.stripRootSlash(path.getPath());

			if (includeFileNames)
			{
				if (name.toLowerCase().startsWith(lowerCase))
					CollectionUtils.addIfAbsent(name, found);
			}

			name = path.getName();
			if (!name.toLowerCase().startsWith(lowerCase))
				continue;
			CollectionUtils.addIfAbsent(name, found);
		}
		// Nothing matched, so every candidate is offered instead of an empty list.
		if (found.isEmpty())
		{
			for (Iterator i = candidates.iterator(); i.hasNext(); )
			{
				RepositoryPath path = (RepositoryPath) i.next();
				String name = RepositoryPaths.stripRootSlash(path.getPath());

				if (includeFileNames)
					CollectionUtils.addIfAbsent(name, found);
				CollectionUtils.addIfAbsent(path.getName(), found);
			}
		}

		Collections.sort(found, new CompletionComparator(new NoSlashFilter(this), Comparators.ORDER));

		List list = new ArrayList(found.size());
		PathCompletion selection = null;
		for (Iterator i = found.iterator(); i.hasNext(); )
		{
			String name = (String) i.next();
			PathCompletion completion = new PathCompletion(this, name);
			list.add(completion);
			if (selection == null && StringUtils.startsWith(suffix, name))
				selection = completion;
		}
		// Because of the fallback above, null is returned only when the candidate set is empty.
		return list.size() > 0 ? new AuthnResult(list, selection) : null;
	}

	protected int findSuffixStart(String input)
	{
		// Walk back to the last space, opening bracket or line break
		int suffixStart = input.length();
		// Example: for "open (src/Ma" the walk stops just after '(' and returns 6.
		while (suffixStart > 0 && " ([\n".indexOf(input.charAt(suffixStart - 1)) < 0)
			--suffixStart;

		return suffixStart;
	}
}
