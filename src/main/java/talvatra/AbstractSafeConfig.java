/*
 * Implements the reading getters on top of abstract read methods supplied by subclasses. Each
 * getter calls its read method; a MissingValueException is passed to logError and the caller's
 * default is returned, while other ConfigExceptions propagate. Wrapper getters pass a null read
 * result through unchanged, primitive getters turn it into the default. Collections are copied
 * into the caller's collection by fillCollection, in LENIENT or STRICT mode.
 */
package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractSafeConfig extends ConfigStore implements ConfigReader {
	protected abstract Boolean readBoolean(String key) throws ConfigException;

	protected abstract Integer readInteger(String key) throws ConfigException;

	protected abstract Long readLong(String key) throws ConfigException;

	/**
	 * Declares only MissingValueException, which getString catches, so getString needs no throws
	 * clause.
	 */
	protected abstract String readString(String key) throws MissingValueException;

	protected abstract Visitable readNode(String key) throws ConfigException;

	protected abstract Visitable readNodeStrict(String key) throws ConfigException;

	protected abstract Collection readCollection(String key, ReadMode mode) throws ConfigException;

	protected AbstractSafeConfig(@NotNull ValueSource valueSource) {
		super(valueSource);
	}

	/**
	 * Only a missing value yields the default; a null returned by readBoolean is passed back as
	 * null.
	 */
	public Boolean getBoolean(String key, Boolean defaultValue) throws ConfigException {
		try {
			return readBoolean(key);
		} catch (MissingValueException e) {
			logError(e);
			return defaultValue;
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) throws ConfigException {
		try {
			Boolean value = readBoolean(key);
			// Guards the unboxing: a null read result would otherwise throw NullPointerException,
			// so it is treated like a missing value but without logging.
			return value != null ? value.booleanValue() : defaultValue;
		} catch (MissingValueException e) {
			logError(e);
			return defaultValue;
		}
	}

	public Integer getInteger(String key, Integer defaultValue) throws ConfigException {
		try {
			return readInteger(key);
		} catch (MissingValueException e) {
			logError(e);
			return defaultValue;
		}
	}

	public int getInteger(String key, int defaultValue) throws ConfigException {
		try {
			Integer value = readInteger(key);
			return value != null ? value.intValue() : defaultValue;
		} catch (MissingValueException e) {
			logError(e);
			return defaultValue;
		}
	}

	public Long getLong(String key, Long defaultValue) throws ConfigException {
		try {
			return readLong(key);
		} catch (MissingValueException e) {
			logError(e);
			return defaultValue;
		}
	}

	public long getLong(String key, long defaultValue) throws ConfigException {
		try {
			Long value = readLong(key);
			return value != null ? value.longValue() : defaultValue;
		} catch (MissingValueException e) {
			logError(e);
			return defaultValue;
		}
	}

	public String getString(String key, String defaultValue) {
		try {
			return readString(key);
		} catch (MissingValueException e) {
			logError(e);
			return defaultValue;
		}
	}

	public final Visitable getNode(String key, Visitable defaultValue) throws ConfigException {
		try {
			return readNode(key);
		} catch (MissingValueException e) {
			logError(e);
			return defaultValue;
		}
	}

	public final Visitable getNodeStrict(String key, Visitable defaultValue) throws ConfigException {
		try {
			return readNodeStrict(key);
		} catch (MissingValueException e) {
			logError(e);
			return defaultValue;
		}
	}

	public Collection getCollection(String key, Collection defaultValue) throws ConfigException {
		return fillCollection(key, defaultValue, SyncMode.LENIENT);
	}

	public Collection getCollectionStrict(String key, Collection defaultValue) throws ConfigException {
		return fillCollection(key, defaultValue, SyncMode.STRICT);
	}

	/**
	 * Writes just the message to standard error; subclasses can override it to route missing-value
	 * reports elsewhere.
	 */
	protected void logError(MissingValueException e) {
		System.err.println(e.getMessage());
	}

	/**
	 * The caller's collection is both default and target. Example: it holds [a, b] and the stored
	 * value is [c], so it ends as [c]; a missing key leaves [a, b]; a null read result leaves it
	 * empty.
	 */
	private Collection fillCollection(String key, Collection collectionToFill, ReadMode mode) throws ConfigException {
		if (collectionToFill == null) {
			throw new ConfigException("Collection for key '" + key + "' must not be null.");
		}

		Collection values;
		try {
			values = readCollection(key, mode);
		} catch (MissingValueException e) {
			logError(e);
			return collectionToFill;
		}

		// Clearing comes before addAll, so when addAll throws, the collection is left empty or
		// partly filled.
		collectionToFill.clear();
		if (values != null) {
			try {
				collectionToFill.addAll(values);
			} catch (Exception e) {
				throw new ConfigException("Invalid type found for '" + key + "'.");
			}
		}

		return collectionToFill;
	}
}
