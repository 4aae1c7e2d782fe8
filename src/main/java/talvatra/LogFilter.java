/*
 * Contract for objects that inspect log entries one at a time and signal when they need no more.
 */
package talvatra;

interface LogFilter {

	boolean isFinished();

	boolean accept(CachedLogEntry entry, MergeInfoData mergeInfoData);

}
