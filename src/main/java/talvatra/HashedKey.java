/*
 * Map key for strings whose equality goes through `MatchOptions`. The hash is folded character by
 * character with `combineHash`, starting from zero. `equals` compares the normalized forms once
 * the hashes match.
 */
package talvatra;

final class HashedKey {

	private static final MatchOptions hasher;

	private final String key;
	private final int hash;

	public HashedKey(String key) {
		if (key == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		this.key = key;
		this.hash = computeHash(key);
	}

	@Override
	public boolean equals(Object o) {
		// Exact class comparison, so only two `HashedKey` instances can be equal.
		if (o == null || o.getClass() != this.getClass()) {
			return false;
		}

		HashedKey sk = (HashedKey)o;

		// Unequal hashes reject at once; equal hashes still need the normalized comparison.
		if (sk.hash != this.hash) {
			return false;
		}

		return hasher.normalize(this.key).equals(hasher.normalize(sk.key));
	}

	@Override
	public int hashCode() {
		return this.hash;
	}

	private static int computeHash(String key) {
		int code = 0;

		for (int i = 0; i < key.length(); ++i) {
			char c = key.charAt(i);
			code = hasher.combineHash(c, code);
		}

		return code;
	}

	static {
		hasher = new MatchOptions(true, true, true);
	}
}
