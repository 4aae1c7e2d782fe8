/*
 * Static check helpers forwarding to Log2; systemNonNull returns whatever Log2.requireNonNull
 * returns, typed as Object, and the two-argument assertTrue passes the extra info along with the
 * condition.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Assertions for states the program itself guarantees; a failure is logged and thrown as a bug
 * through {@link Log2}.
 */
public final class AssertionFailure {
	private AssertionFailure() {
	}

	/**
	 * Hands the value back, failing when it is null.
	 */
	public static @NotNull Object systemNonNull(Object object) {
		return Log2.requireNonNull(object);
	}

	public static void assertTrue(boolean condition) {
		Log2.assertTrue(condition);
	}

	public static void assertTrue(boolean condition, String info) {
		Log2.assertTrue(condition, info);
	}
}
