/*
 * Numbers the directory states from 0 upward in declaration order through one shared counter, so
 * NORMAL is 0 and UNSCANNED is 18. StatusIcon uses these numbers as image columns. Once the class
 * is initialized, getCount returns 19.
 */
package talvatra;

public final class StatusKind {
	private static int counter;

	public static int getCount() {
		return counter;
	}

	public static final int NORMAL = counter++;
	public static final int MODIFIED = counter++;
	public static final int UNVERSIONED = counter++;
	public static final int MISSING = counter++;
	public static final int ADDED = counter++;
	public static final int DELETED = counter++;
	public static final int REMOVED = counter++;
	public static final int REPLACED = counter++;
	public static final int COPIED = counter++;
	public static final int MOVED = counter++;
	public static final int HISTORY_SCHEDULED = counter++;
	public static final int HISTORY_SCHEDULED_MODIFIED = counter++;
	public static final int IGNORED = counter++;
	public static final int CONFLICT = counter++;
	public static final int OBSTRUCTED = counter++;
	public static final int NESTED_ROOT = counter++;
	public static final int INCOMPLETE = counter++;
	public static final int REMOTE = counter++;
	public static final int UNSCANNED = counter++;
}
