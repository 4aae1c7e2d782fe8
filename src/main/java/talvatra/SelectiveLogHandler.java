/*
 * Sink that forwards entries to another sink, either as given or, when full entries are not
 * wanted, as a copy that keeps revision, date, author, message, common parent and child flag but
 * has no changed paths.
 */
package talvatra;

import java.util.Collections;

final class SelectiveLogHandler implements CachedEntrySink {

	private final CachedEntrySink handler;
	private final boolean fullEntries;

	public static SelectiveLogHandler create(CachedEntrySink handler, boolean fullEntries) {
		return new SelectiveLogHandler(handler, fullEntries);
	}

	private SelectiveLogHandler(CachedEntrySink handler, boolean fullEntries) {
		this.handler = handler;
		this.fullEntries = fullEntries;
	}

	@Override
	public void accept(CachedLogEntry entry) {
		if (fullEntries) {
			handler.accept(entry);
		}
		else {
			handler.accept(new CachedLogEntry(entry.getRevision(), entry.getDate(), entry.getAuthor(),
					entry.getMessage(), entry.getCommonParent(), Collections.<CachedChangedPath>emptyList(),
					entry.hasChildren()));
		}
	}

}
