/*
 * Sorts file completion items by three keys in turn: the hidden flag, the directory flag, and the
 * display name through Comparators.compareStrings. A later key is reached only when both items
 * agree on the earlier ones.
 */
package talvatra;

import java.util.Comparator;

/**
 * Orders non-hidden before hidden, then uses the order of compareBooleans on the directory flag,
 * then compares names.
 */
class FileCompletionItemComparator implements Comparator {
	final FileCompletionProvider outer;

    FileCompletionItemComparator(FileCompletionProvider fileCompletionProvider) {
        outer = fileCompletionProvider;
    }

    public int compareEntries(final FileCompletionItem n, final FileCompletionItem n1){
		final boolean h1 = n.hidden;
		final boolean h2 = n1.hidden;
		if (h1 != h2) {
			// Negated so that non-hidden entries come first.
			return -Comparators.compareBooleans(h1, h2);
		}

		final boolean d1;
		final boolean d2;
		if (n.directory != n1.directory) {
			d1 = n.directory;
			d2 = n1.directory;
			return Comparators.compareBooleans(d1, d2);
		}

		final String n3 = n.displayName;
		String n4;
		int cmp;
		n4 = n1.displayName;
		cmp = Comparators.compareStrings(n3, n4);
		return cmp;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		// Both arguments are cast unchecked, so any object that is not a FileCompletionItem fails
		// with ClassCastException.
		final FileCompletionItem n1 = (FileCompletionItem) o1;
		return compareEntries(n1, (FileCompletionItem) o2);
	}
}
