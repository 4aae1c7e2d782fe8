/*
 * Contract that InsertDropHandler uses to test and perform inserts at a row gap and moves onto a
 * row.
 */
package talvatra;

import java.util.List;

/*
 * Interface for an insert/move policy.
 */
public interface InsertPolicy {
	boolean canInsert(List items, int insertIndex);

	void insertAt(List items, int insertIndex);

	boolean canMove(List items, int offset, int mouseX);

	void moveTo(List items, int targetOffset, int operation);

}
