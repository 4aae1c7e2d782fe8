/*
 * Two-way registry for node types: classNames maps a Class to its name for identify, and creators
 * maps a name to a CreatorFunction for create. Registration keeps both maps consistent: a class
 * must keep the name it first got, and a second creator for a name must build the same class as
 * the first, otherwise a BugException is thrown. The first creator stays registered.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class TypeRegistry implements ObjectCodec {
	/**
	 * Used when only a name is registered; create for that name then throws MissingValueException.
	 */
	private static final CreatorFunction DEFAULT_CREATOR = new DummyCreator();

	private final Map classNames = new HashMap();
	private final Map creators = new HashMap();

	public String identify(Visitable node) throws ConfigException {
		Class clazz = node.getClass();

		// Lookup is by exact class, so a subclass of a registered class has no name.
		String name = (String) classNames.get(clazz);
		if (name == null) {
			throw new ConfigException("No class identifier found for class " + clazz.getName());
		}

		return name;
	}

	public Visitable create(String name) throws ConfigException {
		CreatorFunction creator = (CreatorFunction) creators.get(name);
		if (creator == null) {
			throw new ConfigException("No creator found for name '" + name + "'");
		}

		return creator.create();
	}

	public void register(@NotNull String className) {
		register(className, null, DEFAULT_CREATOR);
	}

	public void register(@NotNull String className, @NotNull CreatorFunction creator) {
		register(className, null, creator);
	}

	public void register(@NotNull String className, Class clazz, @NotNull CreatorFunction creator) {
		if (clazz != null) {
			if (classNames.get(clazz) != null) {
				String foundClassName = (String) classNames.get(clazz);
				if (!foundClassName.equals(className)) {
					throw new BugException(className + " vs. " + foundClassName);
				}

				// A class registered before implies that its name already has a creator.
				Log2.requireNonNull(creators.get(className));
			}
			else {
				classNames.put(clazz, className);
			}
		}

		if (creators.get(className) != null) {
			CreatorFunction previousCreator = (CreatorFunction) creators.get(className);
			if (!previousCreator.equals(creator)) {
				// different objects -> must not create different classes
				try {
					// Runs both creators once to compare the classes they build. Example:
					// registering name x a second time with a new creator of the same class keeps
					// the old creator.
					if (!previousCreator.create().getClass().equals(creator.create().getClass())) {
						throw new BugException("Two creators defined for " + className +
								", both creating different classes.");
					}
				} catch (ConfigException e) {
					// A creator that throws cannot be compared, so registering a custom creator
					// for a name registered with DEFAULT_CREATOR fails here.
					throw new BugException();
				}
			}
		}
		else {
			creators.put(className, creator);
		}
	}
}
