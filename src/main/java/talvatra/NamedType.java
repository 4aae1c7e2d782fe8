/*
 * Gives each enumeration-like instance a string key that also serves as its toString. A type's
 * instances are found by reflecting over its public static final fields.
 */
package talvatra;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the enumeration-like types: each instance is a constant of its class, known by the
 * key it is stored under.
 */
public abstract class NamedType {
	private final String key;

	protected NamedType(@NotNull String key) {
		this.key = key;
	}

	@NotNull
	public final String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return key;
	}

	/**
	 * The instances of the type declared as its public static final fields, in declaration order.
	 */
	@NotNull
	public static List getInstances(@NotNull Class type) {
		final List instances = new ArrayList();
		// Only fields the class itself declares are scanned; fields inherited from superclasses
		// are not.
		for (Field field : type.getDeclaredFields()) {
			final int modifiers = field.getModifiers();
			// Private, instance or non-final fields are skipped, so helper lists in the type are
			// never returned.
			if (!Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers) || !Modifier.isPublic(modifiers)) {
				continue;
			}
			try {
				// A null receiver reads the static value; an IllegalAccessException is reported as
				// a BugException.
				final Object value = field.get(null);
				// Values of another type, and nulls, are ignored. A constant reachable through two
				// fields is listed only once.
				if (type.isInstance(value) && !instances.contains(value)) {
					instances.add(value);
				}
			}
			catch (IllegalAccessException e) {
				throw new BugException(e);
			}
		}
		return Collections.unmodifiableList(instances);
	}
}
