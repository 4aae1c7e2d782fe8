/*
 * A closed set of four refresh modes, each wrapping the string that toString returns. The private
 * constructor keeps the set fixed, so identity comparison with ==, as in TransactionRefresher, is
 * enough.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RefreshType {
	public static final RefreshType MANUAL = new RefreshType("update-manual");
	public static final RefreshType FORCED = new RefreshType("update-forced");
	public static final RefreshType AUTO = new RefreshType("update-auto");
	public static final RefreshType LOAD_ONLY = new RefreshType("load-only");
	@NotNull
	private final String value;

	private RefreshType(@NotNull String value) {
		this.value = value;
	}

	@NotNull
	@Override
	public String toString() {
		return this.value;
	}
}
