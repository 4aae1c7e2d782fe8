/*
 * Single mutable slot for passing a value out of a callback.
 */
package talvatra;

class ObjectHolder {

	private Object value;

	final Object getValue() {
		return this.value;
	}

	final void setValue(Object value) {
		this.value = value;
	}

}
