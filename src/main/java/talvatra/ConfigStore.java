/*
 * Delegates every getValue call to the source given to the constructor.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the config readers and writers: answers value lookups from the value source it was made
 * with.
 */
public abstract class ConfigStore implements ValueSource {
	/**
	 * A shared default that subclasses can pass to the constructor.
	 */
	protected static final ValueSource DEFAULT_VALUE_SOURCE = ValueSources.DEFAULT;

	private final ValueSource valueSource;

	protected ConfigStore(@NotNull ValueSource valueSource) {
		this.valueSource = valueSource;
	}

	@Override
	public Object getValue(String key) {
		return valueSource.getValue(key);
	}
}
