/*
 * Tree node holding one arbitrary value, which may be null and can be replaced at any time;
 * toString renders it through String.valueOf, so a missing value shows as "null".
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class ObjectNode2 extends TreeNode2 {
	private Object value;

	public ObjectNode2(final Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	@Nullable
	public Object getValue() {
		return this.value;
	}

	/**
	 * Unlike getValue, this throws IllegalStateException when no value is set.
	 */
	public Object requireValue() {
		Object value = this.value;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	/**
	 * Overload typed to ObjectNode2 that delegates to the general TreeNode2.insertChild.
	 */
	public void insertChild(int index, ObjectNode2 child) {
		super.insertChild(index, (TreeNode2) child);
	}
}
