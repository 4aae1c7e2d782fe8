/*
 * Control holder that takes string values under a comparable key, either set or applied.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface KeyedValueTarget extends ControlHolder {

	void setKeyedValue( @NotNull Comparable key, String value );

	void applyKeyedValue( @NotNull Comparable key, String value );
}
