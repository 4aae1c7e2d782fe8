/*
 * A plain, unsynchronized box: the value starts as given, may be null, and each setValue replaces
 * it.
 */
package talvatra;

/**
 * Mutable holder through which a handler reports a value back to the code that created it.
 */
final class FlagHolder {
	private Object value;

	FlagHolder(Object value) {
		this.value = value;
	}

	Object getValue() {
		return value;
	}

	void setValue(Object value) {
		this.value = value;
	}
}
