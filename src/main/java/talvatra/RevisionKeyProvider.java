/*
 * Supplies the text that row navigation matches typed input against: for a revision row its raw
 * message and timestamp joined by a NUL character, and null for any other row. Patterns are
 * compiled by WildcardFilterFactory.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RevisionKeyProvider extends BaseMatcher {
	final RevisionsView view;

	RevisionKeyProvider(RevisionsView view) {
		super();
		this.view = view;
	}

	@NotNull
	@Override
	protected MatcherSource getSource() {
		return new MatcherSourceFactory(new WildcardFilterFactory(this));
	}

	protected String keyOf(@NotNull ObjectNode2 item) {
		final Object value = item.getValue();
		if(!(value instanceof RevisionEntry)) {
			return null;
		}

		RevisionEntry entry = (RevisionEntry) value;
		return entry.getRawMessage() + '\0' + entry.getTimestamp();
	}

	@Override
	protected String toText(@NotNull Object item) {
		return keyOf((ObjectNode2) item);
	}
}
