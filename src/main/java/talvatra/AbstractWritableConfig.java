/*
 * Adds the writer side to AbstractSafeConfig: each primitive setter boxes its value and forwards
 * to the wrapper overload, so subclasses implement only the wrapper setters.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractWritableConfig extends AbstractSafeConfig implements ConfigWriter {
	protected AbstractWritableConfig(@NotNull ValueSource valueSource) {
		super(valueSource);
	}

	public final void setBoolean(String key, boolean value) {
		setBoolean(key, value ? Boolean.TRUE : Boolean.FALSE);
	}

	public final void setInteger(String key, int value) {
		setInteger(key, new Integer(value));
	}

	public final void setLong(String key, long value) {
		setLong(key, new Long(value));
	}
}
