/*
 * Builds a completion for a token: the subclass finds where the completable suffix starts and
 * supplies candidates for it. The real suffix is tried first. If that gives nothing and at least
 * two characters follow the suffix start, candidates for an empty suffix are offered at the end of
 * the token.
 */
package talvatra;

import java.util.List;

public abstract class AbstractCompleter extends AutoCompleter
{
	protected abstract AuthnResult completeSuffix(String input);

	protected abstract int findSuffixStart(String input);

	protected AbstractCompleter(int i)
	{
		super(i);
	}

	protected CompletionResult createCompletion(Token token)
	{
		if (token == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));

		String input = token.text;
		int suffixStart = findSuffixStart(input);
		AuthnResult rc = completeSuffix(input.substring(suffixStart));
		if (rc != null)
		{
			List list = (List) rc.getFirst();
			if (list.size() > 0)
				return new CompletionResult(list, (CompletionItem) rc.getSecond(), token.kind, token.offset + suffixStart);
		}
		// Example: input "ab cd" gives suffixStart 3, and 3 < 4, so candidates for "" are anchored
		// at token.offset + 5.
		if (suffixStart < input.length() - 1)
		{
			rc = completeSuffix("");
			if (rc != null)
			{
				List list = (List) rc.getFirst();
				if (list.size() > 0)
					return new CompletionResult(list, (CompletionItem) rc.getSecond(), token.kind, token.offset + input.length());
			}
		}
		return null;
	}
}
