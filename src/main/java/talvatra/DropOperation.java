/*
 * The three-way drop classification that RevisionGraphDropHandler.classifyDrop returns.
 */
package talvatra;

public enum DropOperation {
	COPY,

	LOCATION,

	MERGE_COMPLETE,

	MERGE_PARTIAL
}
