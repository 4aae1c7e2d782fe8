/*
 * Immutable pairing of a FilteredResource with its RevisionLimits. The constructor rejects null
 * for either part with IllegalArgumentException, and the getters hand back the stored parts.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Equality is Object identity, since neither equals nor hashCode is overridden, so two pairs built
 * from the same parts stay separate entries in SnapshotSet's HashSet.
 */
final class ScopePair {
	@NotNull
	private final FilteredResource key;
	@NotNull
	private final RevisionLimits value;

	public ScopePair(@NotNull FilteredResource key, @NotNull RevisionLimits value) {
		if (key == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else if (value == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		} else {
			this.key = key;
			this.value = value;
		}
	}

	@NotNull
	@Override
	public String toString() {
		return this.key + " " + this.value;
	}

	@NotNull
	public FilteredResource getKey() {
		FilteredResource key = this.key;
		if (key == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return key;
		}
	}

	@NotNull
	public RevisionLimits getValue() {
		RevisionLimits value = this.value;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}
}
