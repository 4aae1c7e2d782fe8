/*
 * Control holder that accepts a long minimum and maximum.
 */
package talvatra;

public interface RangeTarget extends ControlHolder {

	void setRange( long min, long max );
}
