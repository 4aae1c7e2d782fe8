/*
 * An immutable holder built once; its package-visible fields are read directly.
 */
package talvatra;

import java.util.List;

/**
 * Holds the completion items, the optional selected item and an anchor with a start and end range.
 */
public final class CompletionResult
{
	/**
	 * Stored as given, not copied, so the caller's list is shared.
	 */
	final List items;
	final CompletionItem selected;
	final int anchor;
	final int start;
	final int end;

	public CompletionResult(final List items, final CompletionItem selected, final int start, final int end)
	{
		// The four-argument form passes end as the anchor, so the anchor sits at the end of the
		// range.
		this(items, selected, end, start, end);
	}

	public CompletionResult(final List items, final CompletionItem selected, final int anchor, final int start, final int end)
	{
		// An empty list is rejected, and a non-null selection must be one of the items.
		Log2.assertTrue(items.size() > 0);
		Log2.assertTrue(selected == null || items.contains(selected));

		this.items = items;
		this.selected = selected;
		this.anchor = anchor;
		this.start = start;
		this.end = end;
	}
}
