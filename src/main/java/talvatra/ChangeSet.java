/*
 * Holds a named change set: a mutable set of items, a commit message with a one-line summary
 * derived from it, and two behaviour flags. Package code sets the message and adds or removes
 * items, while getItems hands out a read-only view of the same set.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeSet {
	/**
	 * Owned set of items. setItems, addItems and removeItems change it in place, so views from
	 * getItems see those changes.
	 */
	private final Set items = new HashSet();

	private String message;
	private String summary;
	private boolean deleteWhenEmpty;
	private boolean dropUncommittable;

	/**
	 * summary stays null until setMessage runs, so toString returns null for a fresh set.
	 */
	ChangeSet() {
	}

	@Override
	public String toString() {
		return summary;
	}

	@Nullable
	public String getMessage() {
		return message;
	}

	@Nullable
	public String getSummary() {
		return summary;
	}

	public Set getItems() {
		return Collections.unmodifiableSet(items);
	}

	public int size() {
		return items.size();
	}

	public boolean isDeleteWhenEmpty() {
		return deleteWhenEmpty;
	}

	public void setDeleteWhenEmpty(boolean deleteWhenEmpty) {
		this.deleteWhenEmpty = deleteWhenEmpty;
	}

	public boolean isDropUncommittable() {
		return dropUncommittable;
	}

	public void setDropUncommittable(boolean dropUncommittable) {
		this.dropUncommittable = dropUncommittable;
	}

	void setMessage(@Nullable String message) {
		this.message = message;
		// A null message gives the fixed "<no message>" summary. Otherwise line breaks are folded
		// and the result is cut to 50 characters.
		this.summary = message!=null ? abbreviate(message, 50) : "<no message>";
	}

	public boolean containsItem(@NotNull LocalRoot item) {
		return items.contains(item);
	}

	/**
	 * Clears and then copies, so the given set is not kept by reference.
	 */
	public void setItems(@NotNull Set items) {
		this.items.clear();
		this.items.addAll(items);
	}

	void removeItems(@NotNull Set items) {
		this.items.removeAll(items);
	}

	void addItems(Set items) {
		this.items.addAll(items);
	}

	/**
	 * Joins the lines of text with single spaces, then truncates. Because the tokenizer drops
	 * delimiters and never yields empty tokens, "a\r\n\r\nb" becomes "a b". A 60-character line
	 * becomes its first 50 characters plus "...", 53 in all.
	 */
	private String abbreviate(String text, int length) {
		final StringBuilder result = new StringBuilder();
		final StringTokenizer tokenizer = new StringTokenizer(text, "\n\r", false);
		while (tokenizer.hasMoreTokens()) {
			final String token = tokenizer.nextToken();
			if (result.length()>0) {
				result.append(' ');
			}
			result.append(token);
		}

		final String newText = result.toString();
		if (newText.length()<=length) {
			return newText;
		}

		return newText.substring(0, length) + "...";
	}
}
