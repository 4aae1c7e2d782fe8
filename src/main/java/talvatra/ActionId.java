/*
 * Interns action ids by name in a concurrent map and converts them to and from config entries. of
 * makes at most one instance per name, load reads a name and fails when it is absent, and save
 * writes the name back.
 */
package talvatra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Identifier of a UI action, e.g. "file-close". Ids are interned: {@link #of(String)} returns the
 * same instance for the same name, so ids may be compared with ==. The name is what menus,
 * toolbars and key bindings store in the settings.
 */
public final class ActionId {

	/**
	 * Must be initialized before the constants below, because static initializers run in textual
	 * order and of uses this map.
	 */
	private static final Map<String, ActionId> ids = new ConcurrentHashMap<>();

	public static final ActionId PREVIOUS = of("previous-change");
	public static final ActionId NEXT = of("next-change");
	public static final ActionId FIRST = of("first-change");

	@NotNull
	private final String name;

	private ActionId(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public static ActionId of(@NotNull String name) {
		// computeIfAbsent on a ConcurrentHashMap is atomic, so racing callers get the same
		// instance; entries are never removed.
		return ids.computeIfAbsent(name, ActionId::new);
	}

	@NotNull
	public static ActionId create(@NotNull String name) {
		return of(name);
	}

	/**
	 * Reads the id stored under the key; throws when the key is absent.
	 */
	@NotNull
	public static ActionId load(@NotNull String key, @NotNull ConfigReader reader) throws MissingValueException {
		// A null default tells an absent key apart from a stored value.
		final String name = reader.getString(key, null);
		if (name == null) {
			throw new MissingValueException("missing value " + key);
		}
		return of(name);
	}

	@NotNull
	public static ActionId read(@NotNull String key, @NotNull ConfigReader reader) throws MissingValueException {
		return load(key, reader);
	}

	public void save(@NotNull String key, @NotNull ConfigWriter writer) {
		writer.setString(key, name);
	}

	public void write(@NotNull String key, @NotNull ConfigWriter writer) {
		save(key, writer);
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getId() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
