/*
 * Records an owner together with one ScopePair per LocationSettingsKey, built from each key's
 * location and settings at construction.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

final class SnapshotSet {
	@NotNull
	private final CacheOwner owner;
	@NotNull
	private final Set pairs;

	SnapshotSet(@NotNull CacheOwner owner, @NotNull Set keys) {
		this.owner = owner;
		this.pairs = new HashSet();
		Iterator iterator = keys.iterator();

		while (iterator.hasNext()) {
			LocationSettingsKey key = (LocationSettingsKey) iterator.next();
			this.pairs.add(new ScopePair(key.getLocation(), key.getSettings()));
		}

	}

	@NotNull
	public CacheOwner getOwner() {
		return this.owner;
	}

	/**
	 * Returns the live internal set, so changes made by one caller are seen by every other holder.
	 */
	@NotNull
	public Set getPairs() {
		return this.pairs;
	}
}
