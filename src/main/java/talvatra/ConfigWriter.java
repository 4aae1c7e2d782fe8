/*
 * Write side of the configuration API: typed setters for scalars, nodes and collections, plus
 * default methods under other names that forward to them.
 */
package talvatra;

import java.util.Collection;

public interface ConfigWriter extends ValueSource {
	void setBoolean(String key, Boolean value);
	void setBoolean(String key, boolean value);
	void setInteger(String key, Integer value);
	void setInteger(String key, int value);
	void setLong(String key, Long value);
	void setLong(String key, long value);
	void setString(String key, String value);

	void setNode(String key, Visitable node) throws ConfigException;
	void setNodeAsValue(String key, Visitable node) throws ConfigException;

	void setCollection(String key, Collection value) throws ConfigException;
	void setCollectionElements(String key, Collection value) throws ConfigException;

	// The callers use several names for the setters above; each leads to one of them.

	default void putBoolean(String key, boolean value) {
		// Resolves to the primitive overload, which AbstractWritableConfig boxes and forwards to
		// setBoolean(String, Boolean).
		setBoolean(key, value);
	}

	default void putString(String key, String value) {
		setString(key, value);
	}

	/**
	 * Forwards to setCollectionElements rather than setCollection, so in AbstractConfigWriter
	 * every element is visited strictly as a node.
	 */
	default void putList(String key, Collection value) throws ConfigException {
		setCollectionElements(key, value);
	}

	/**
	 * Calls the Boolean overload, so a null value reaches the implementation unchanged.
	 */
	default void setNullableBoolean(String key, Boolean value) {
		setBoolean(key, value);
	}

	default void storeBoolean(String key, Boolean value) {
		setBoolean(key, value);
	}

	default void storeInteger(String key, Integer value) {
		setInteger(key, value);
	}
}
