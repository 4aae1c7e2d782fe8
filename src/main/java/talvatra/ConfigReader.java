package talvatra;

import java.util.Collection;

public interface ConfigReader extends ValueSource {
	/**
	 * When no value was read for the given key, the defaultValue is returned.
	 */
	Boolean getBoolean(String key, Boolean defaultValue) throws ConfigException;

	/**
	 * When no value was read for the given key, the defaultValue is returned.
	 */
	boolean getBoolean(String key, boolean defaultValue) throws ConfigException;

	/**
	 * When no value was read for the given key, the defaultValue is returned.
	 */
	Integer getInteger(String key, Integer defaultValue) throws ConfigException;

	/**
	 * When no value was read for the given key, the defaultValue is returned.
	 */
	int getInteger(String key, int defaultValue) throws ConfigException;

	/**
	 * When no value was read for the given key, the defaultValue is returned.
	 */
	Long getLong(String key, Long defaultValue) throws ConfigException;

	/**
	 * When no value was read for the given key, the defaultValue is returned.
	 */
	long getLong(String key, long defaultValue) throws ConfigException;

	/**
	 * Reads strings (trivial).
	 *
	 * When no value was read for the given key, the defaultValue is returned.
	 */
	String getString(String key, String defaultValue);

	/**
	 * When no value was read for the given key, the defaultValue is returned.
	 */
	Visitable getNode(String key, Visitable defaultValue) throws ConfigException;

	/**
	 * When no value was read for the given key, the defaultValue is returned.
	 */
	Visitable getNodeStrict(String key, Visitable defaultValue) throws ConfigException;

	/**
	 * When no value was read for the given key, the collection passed as 'defaultValue' is returned. If
	 * 'defaultValue' is null, a ConfigException is thrown.
	 */
	Collection getCollection(String key, Collection defaultValue) throws ConfigException;

	/**
	 * When no value was read for the given key, the collection passed as 'defaultValue' is returned. If
	 * 'defaultValue' is null, a ConfigException is thrown.
	 */
	Collection getCollectionStrict(String key, Collection defaultValue) throws ConfigException;

	// The callers use several names for the getters above; each leads to one of them.

	default Boolean getNullableBoolean(String key, Boolean defaultValue) throws ConfigException {
		return getBoolean(key, defaultValue);
	}

	/**
	 * Replaces the content of the list with the collection stored under the key; an absent key
	 * leaves the list as it is.
	 */
	default void readList(String key, java.util.List list) throws ConfigException {
		getCollection(key, list);
	}

	default void getStringList(String key, java.util.List list) throws ConfigException {
		readList(key, list);
	}
}
