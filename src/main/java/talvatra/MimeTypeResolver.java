/*
 * Reduces a series of svn:mime-type values to one common type. update stores the raw text of the
 * next entry, recordValue compares it with the first value seen, and getResult gives the shared
 * type or null after any disagreement.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class MimeTypeResolver {
	private MimeType firstType;
	private MimeType conflictingType;
	private String rawValue;

	public void update(@Nullable PropertyEntry2 property) {
		rawValue = property==null ? null : property.getText();
	}

	@Nullable
	public MimeType getResult() {
		return conflictingType;
	}

	/**
	 * Types are compared with ==, so MimeType.of must return shared instances for equal values. On
	 * a mismatch the result is cleared and false is returned.
	 */
	public boolean recordValue() {
		MimeType resolved = MimeType.of(rawValue);

		if (firstType==null) {
			firstType = resolved;
			conflictingType = resolved;
			return true;
		}

		if (firstType==resolved) {
			return true;
		}

		conflictingType = null;
		return false;
	}
}
